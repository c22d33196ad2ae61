/*
 * Represents one waterfall slot: a bid with its CPM and bidder name, or an error-only bidder whose
 * bid stays null and CPM 0.
 */
package com.jh.dbtbid.implclasses;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.waterfall.WaterfallEntry;

public class WaterfallEntryImpl implements WaterfallEntry, Comparable<WaterfallEntryImpl> {

    private Bid mBid;
    private double mCpm;
    private String mBidderName;
    private String mBidderError;

    public WaterfallEntryImpl(Bid bid, double cpm, String bidderName) {
        mBid = bid;
        mCpm = cpm;
        mBidderName = bidderName;
    }

    public WaterfallEntryImpl(String bidderName, String error) {
        mBidderName = bidderName;
        mBidderError = error;
    }

    @Override
    public Bid getBid() {
        return mBid;
    }

    @Override
    public double getCPMCents() {
        return mCpm;
    }

    @Override
    public String getEntryName() {
        return mBidderName;
    }

    @Override
    public int compareTo(WaterfallEntryImpl o) {
        // Higher CPM sorts first and equal CPMs never compare as 0, so a TreeSet keeps both; for
        // 200 and 150 cents, the 200 entry returns -1 and comes first.
        return o.getCPMCents() > getCPMCents() ? 1 : -1;
    }

    @Override
    public String getErrorMsg() {
        return mBidderError;
    }
}
