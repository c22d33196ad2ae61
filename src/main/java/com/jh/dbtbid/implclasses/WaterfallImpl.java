/*
 * Collects bidder outcomes into a set kept sorted by CPM, highest first, through the entries' own
 * compareTo. Callers insert bids, prebuilt entries or "name,error" strings, then read the order
 * through entries or getFirst. getFirst never returns null, substituting a zero-price entry when
 * nothing was inserted.
 */
package com.jh.dbtbid.implclasses;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;

import java.util.SortedSet;
import java.util.TreeSet;

public class WaterfallImpl implements Waterfall {

    /**
     * No comparator is given, so every element must be comparable with WaterfallEntryImpl through
     * its natural order.
     */
    SortedSet<WaterfallEntry> waterfallEntries = new TreeSet<>();

    public WaterfallImpl() {
    }

    @Override
    public Waterfall createWaterfallCopy() {
        // The copy holds the same entry objects, re-sorted into a new set rather than cloned.
        Waterfall waterfallCopy = new WaterfallImpl();
        for (WaterfallEntry entry : waterfallEntries) {
            waterfallCopy.insert(entry);
        }
        return waterfallCopy;
    }

    @Override
    public void insert(WaterfallEntry waterfallEntry) {
        waterfallEntries.add(waterfallEntry);
    }

    @Override
    public void insert(Bid bid) {
        waterfallEntries.add(new WaterfallEntryImpl(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public void insert(Object bid) {
        // Anything neither a Bid nor a String falls through to an error entry with an empty name
        // and the message "success".
        String bidderName = "";
        String errorMsg = "success";
        Bid result = null;
        if (bid instanceof Bid) {
            result = (Bid) bid;
        } else if (bid instanceof String) {
            // "bidderName,errorMsg"
            String[] args = ((String) bid).split(",");
            bidderName = args[0];
            // Only exactly two parts set the message: "bidderX,timeout" gives timeout, while
            // "bidderX" or "a,b,c" keeps "success".
            if (args.length == 2) {
                errorMsg = args[1];
            }
        }
        if (result != null) {
            waterfallEntries
                    .add(new WaterfallEntryImpl(result, result.getPrice(), result.getBidderName()));
        } else {
            waterfallEntries.add(new WaterfallEntryImpl(bidderName, errorMsg));
        }
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        // Returns the live set, so later inserts show through the returned iterable.
        return waterfallEntries;
    }

    public WaterfallEntry getFirst() {
        // An empty waterfall yields a fresh placeholder with an empty-named, zero-priced bid and
        // CPM 0.
        if (size() == 0) {
            return new WaterfallEntryImpl(new Bid() {
                @Override
                public String getBidderName() {
                    return "";
                }

                @Override
                public int getPrePrice() {
                    return 0;
                }

                @Override
                public double getPrice() {
                    return 0;
                }

                @Override
                public String getCurrency() {
                    return "";
                }

                @Override
                public int getPlatId() {
                    return 0;
                }

                @Override
                public String getPlacementId() {
                    return "";
                }

                @Override
                public String getPayload() {
                    return "";
                }
            }, 0, "");
        }
        return waterfallEntries.first();
    }

    public int size() {
        return waterfallEntries.size();
    }
}
