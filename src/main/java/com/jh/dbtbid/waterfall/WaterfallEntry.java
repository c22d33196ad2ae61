/*
 * Exposes one entry's bid, its price in CPM cents, its name and its error message.
 */
package com.jh.dbtbid.waterfall;

import com.jh.dbtbid.bidbase.Bid;

/**
 * One priced entry of a waterfall: a bidder's bid (or its error).
 */
public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();

    String getErrorMsg();
}
