/*
 * Bids for GDT in the internal auction: getPayload adds this bidder's impression to a shared
 * request, requestBid creates a GdtBid and a GdtNotifier for the auction ID, and the notify calls
 * later look that notifier up by the same ID to send the outcome. One Builder instance is shared
 * by the bidder and every bid and notifier it creates, and both getPayload and requestBid
 * overwrite its auction ID. Notify calls with a null winner, or for an auction that never reached
 * requestBid, do nothing.
 */
package com.jh.dbtbid.biddingkit.gdt;

import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbean.BidRequestBean;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.bidders.InternalAuctionBidderWithNotifier;
import com.jh.dbtbid.bridge.BiddingKit;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used to bid on a given auction for Gdt.
 */
public class GdtBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "GdtBidder";
    /**
     * GdtBid.getBidderName returns this value, and GdtNotifier compares entry names against it to
     * recognize this bidder's own entries.
     */
    public static String NAME = "GDT_BIDDER";

    protected final Builder mBidderData;
    protected final GdtConfig mConfiguration;
    /**
     * No method here removes entries, so the map holds one notifier per distinct auction ID, and a
     * repeated requestBid for the same ID replaces the earlier one.
     */
    private Map<String, GdtNotifier> mGdtNotifiers;

    private GdtBidder(Builder builder) {
        mBidderData = builder;
        mGdtNotifiers = Collections.synchronizedMap(new HashMap<>());
        // Built once per bidder from the global BiddingKit configuration and shared by every
        // notifier this bidder creates.
        mConfiguration = new GdtConfig(BiddingKit.getConfiguration());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        log(" start request bid");
        mBidderData.setAuctionId(auctionId);
        GdtNotifier notifier = new GdtNotifier(mBidderData, mConfiguration);
        mGdtNotifiers.put(auctionId, notifier);
        GdtBid bid = new GdtBid(mBidderData);
        bid.setNotifier(notifier);
        // Linking the bid lets the notifier's getLossCode return OUTBID instead of TIMEOUT when
        // another entry wins.
        if (mGdtNotifiers.containsKey(auctionId)) {
            mGdtNotifiers.get(auctionId).setGdtBid(bid);
        }
        return bid;
    }

    @Override
    public void getPayload(String auctionId, BidRequestBean payload) {
        mBidderData.setAuctionId(auctionId);
        long timeStart = System.currentTimeMillis();
        GdtBidderPayloadBuilder.getPayload(mBidderData, payload, timeStart);
    }

    @Override
    public void notifyBidderWinner(String requestId, Waterfall winner, String auctionId) {
        if (winner == null) {
            return;
        }

        GdtNotifier notifier = mGdtNotifiers.get(auctionId);
        if (notifier != null) {
            // requestId, not auctionId, fills the notifier's auction ID parameter; auctionId only
            // selects which notifier to use.
            notifier.notifyBidderWinner(requestId, winner);
        }

    }

    @Override
    public void notifyDisplayWinner(String requestId, WaterfallEntry displayWinner, String auctionId) {
        if (displayWinner == null) {
            return;
        }

        GdtNotifier notifier = mGdtNotifiers.get(auctionId);
        if (notifier != null) {
            // The price sent comes from displayWinner itself, so the third argument does not
            // change the request.
            notifier.notifyDisplayWinner(requestId, displayWinner, 0.0);
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }

    /**
     * Holds the per-placement request data and stays attached to the built bidder: build passes
     * this instance itself, so later setAuctionId calls change what the bidder, its bids and its
     * notifiers read.
     */
    public static class Builder {
        private DAUAdBidFormat mAdFormat;
        private String mAppId;
        private String mSdkInfo;
        private String mBuyerId;
        private String mPlacementId;
        private String mAuctionId;
        private int mPlatformId;

        public Builder(String appId, String placementId, int platformId, DAUAdBidFormat adFormat,
                       String buyerId, String sdkInfo) {
            mAppId = appId;
            mPlacementId = placementId;
            mPlatformId = platformId;
            mAdFormat = adFormat;
            mBuyerId = buyerId;
            mSdkInfo = sdkInfo;
        }

        public Builder setAuctionId(String auctionId) {
            mAuctionId = auctionId;
            return this;
        }


        public String getAppId() {
            return mAppId;
        }

        public String getSdkInfo() {
            return mSdkInfo;
        }

        public String getBuyerId() {
            return mBuyerId;
        }

        protected String getPlacementId() {
            return mPlacementId;
        }

        protected DAUAdBidFormat getAdFormat() {
            return mAdFormat;
        }

        protected int getPlatformId() {
            return mPlatformId;
        }

        protected String getAuctionId() {
            return mAuctionId;
        }

        public Bidder build() {
            return new GdtBidder(this);
        }

        protected String getImpressionId() {
            return  IMPRESSION_ID;
        }

        protected int getTimeoutMS() {
            return 1000;
        }

        protected static final String IMPRESSION_ID = "Gdt Ad Impression";

    }


}
