/*
 * Declares how a waterfall is copied, how entries and bids are inserted, and how its entries are
 * read back.
 */
package com.jh.dbtbid.waterfall;

import com.jh.dbtbid.bidbase.Bid;

/**
 * An ordered set of priced entries of one auction.
 */
public interface Waterfall {
    Waterfall createWaterfallCopy();

    void insert(WaterfallEntry waterfallEntry);

    void insert(Bid bid);

    void insert(Object bid);

    Iterable<WaterfallEntry> entries();
}
