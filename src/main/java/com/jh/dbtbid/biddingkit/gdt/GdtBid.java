/*
 * Bid for the GDT bidder that reads its placement and platform from the shared bidder Builder and
 * reports its outcome through a GdtNotifier attached after construction. Price, pre-price,
 * currency and payload are fixed values, so notifyWin sends this bidder's name with getPrice() and
 * notifyLoss sends the name "OTHER" with 0.0, both as display outcomes.
 */
package com.jh.dbtbid.biddingkit.gdt;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.BidWithNotification;

class GdtBid implements Bid, BidWithNotification {

    private static final String TAG = "GdtBid";

    private GdtNotifier mNotifier;

    /**
     * The same Builder instance GdtBidder holds, so its auction ID changes with every later
     * requestBid or getPayload, while placement and platform stay as constructed.
     */
    private GdtBidder.Builder mBidDate;
    protected GdtBid(GdtBidder.Builder bidDate) {
        mBidDate = bidDate;
    }
    public void setNotifier(GdtNotifier notifier) {
        mNotifier = notifier;
    }
    /**
     * Does nothing until a notifier has been set; GdtBidder.requestBid gives each bid its
     * auction's notifier.
     */
    @Override
    public void notifyWin() {
        if (mNotifier != null) {
            mNotifier.notifyWinner("", getBidderName(), getPrice(), true);
        }
    }

    @Override
    public void notifyLoss() {
        if (mNotifier != null) {
            mNotifier.notifyWinner("", "OTHER", 0.0, true);
        }
    }

    @Override
    public String getBidderName() {
        return GdtBidder.NAME;
    }

    @Override
    public int getPrePrice() {
        return 0;
    }

    @Override
    public String getCurrency() {
        return null;
    }

    @Override
    public String getPayload() {
        return null;
    }

    @Override
    public double getPrice() {
        return 0;
    }

    @Override
    public String getPlacementId() {
        return mBidDate.getPlacementId();
    }

    @Override
    public int getPlatId() {
        return mBidDate.getPlatformId();
    }
}
