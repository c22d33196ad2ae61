/*
 * Wraps the shared MtgBidder.Builder for one bid request and reports that bid's outcome. Placement
 * and platform IDs are read from the builder each time they are asked for. Price, currency and
 * payload are fixed at 0 or null. Win and loss reports go through the MtgNotifier attached by
 * setNotifier, and are skipped when none is attached.
 */
package com.jh.dbtbid.biddingkit.mtg;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.BidWithNotification;

public class MtgBid implements Bid, BidWithNotification {

    private static final String TAG = "MtgBid";
    private final MtgBidder.Builder mBidDate;
    private MtgNotifier mNotifier;

    protected MtgBid(MtgBidder.Builder bidDate) {
        mBidDate = bidDate;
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
    public int getPrePrice() {
        return 0;
    }

    @Override
    public double getPrice() {
        return 0;
    }

    public void setNotifier(MtgNotifier notifier) {
        mNotifier = notifier;
    }

    @Override
    public void notifyWin() {
        if (mNotifier != null) {
            mNotifier.notifyWinner("", getBidderName(), getPrice(), true);
        }
    }

    @Override
    public void notifyLoss() {
        if (mNotifier != null) {
            // A loss is sent as a display notification with an empty winner name, entry name
            // "OTHER" and 0 CPM.
            mNotifier.notifyWinner("", "OTHER", 0d, true);
        }
    }

    @Override
    public String getBidderName() {
        return MtgBidder.NAME;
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
