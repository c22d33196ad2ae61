/*
 * Creates bids and payloads for the bidder named MTG_BIDDER and routes auction results to a
 * notifier kept for each auction. Callers build it through MtgBidder.Builder, whose one instance
 * is shared by the bidder, its bids and its notifiers. Both requestBid and getPayload overwrite
 * that builder's auction ID, so all of them see the ID from the latest call. requestBid registers
 * a fresh MtgNotifier under the given auction ID and links it with the new bid. notifyBidderWinner
 * and notifyDisplayWinner later look that notifier up by the same ID and ignore IDs that have no
 * entry.
 */
package com.jh.dbtbid.biddingkit.mtg;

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

public class MtgBidder implements InternalAuctionBidderWithNotifier {

    public static String NAME = "MTG_BIDDER";
    private static final String TAG = "GdtBidder";
    protected final Builder mBidderData;
    protected final MtgConfig mConfiguration;
    /**
     * Notifiers keyed by auction ID; requestBid adds one per call, a repeated ID replaces the
     * earlier notifier, and this class never removes entries.
     */
    private Map<String, MtgNotifier> mMtgNotifiers;

    private MtgBidder(Builder bidderData) {
        mBidderData = bidderData;
        // synchronizedMap makes each single put or get atomic.
        mMtgNotifiers = Collections.synchronizedMap(new HashMap<>());
        mConfiguration = new MtgConfig(BiddingKit.getConfiguration());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String sequencialId) {
        log(" start request bid");

        // The ID is set on the shared builder before the bid and notifier are created, because
        // both read their data from it.
        mBidderData.setAuctionId(sequencialId);
        MtgBid bid = new MtgBid(mBidderData);
        mMtgNotifiers.put(sequencialId, new MtgNotifier(mBidderData, mConfiguration));
        // Linking the bid lets getLossCode tell a recorded bid (OUTBID) apart from none (TIMEOUT).
        if (mMtgNotifiers.containsKey(sequencialId)) {
            mMtgNotifiers.get(sequencialId).setGdtBid(bid);
        }
        bid.setNotifier(mMtgNotifiers.get(sequencialId));
        return bid;
    }

    @Override
    public void getPayload(String sequencialId, BidRequestBean bidRequestBean) {
        // The payload step stamps the same auction ID on the builder, then adds this bidder's
        // impression, buyer UID and app ID to the shared request bean.
        mBidderData.setAuctionId(sequencialId);
        long timeStart = System.currentTimeMillis();
        MtgBidderPayloadBuilder.getPayload(mBidderData, bidRequestBean, timeStart);
    }

    @Override
    public void notifyBidderWinner(String winnerName, Waterfall waterfall, String auctionId) {
        // A null waterfall, or an auction ID with no registered notifier, ends the call without
        // any report.
        if (waterfall == null) {
            return;
        }
        MtgNotifier gdtNotifier = mMtgNotifiers.get(auctionId);
        if (gdtNotifier != null) {
            gdtNotifier.notifyBidderWinner(winnerName, waterfall);
        }
    }

    @Override
    public void notifyDisplayWinner(String winnerName, WaterfallEntry entry, String auctionId) {
        if (entry == null) {
            return;
        }
        MtgNotifier gdtNotifier = mMtgNotifiers.get(auctionId);
        if (gdtNotifier != null) {
            gdtNotifier.notifyDisplayWinner(winnerName, entry, 0);
        }
    }

    private void log(String str) {
        DAULogger.LogDByDebug(TAG + "-" + str);
    }

    /**
     * Holds the settings for one placement, passed at construction. Only the auction ID can change
     * afterwards, through setAuctionId, which returns the builder for chaining.
     */
    public static class Builder {

        protected static final String IMPRESSION_ID = "Gdt Ad Impression";
        private String mAuctionId;
        private DAUAdBidFormat mAdFormat;
        private String mAppId;
        private String mSdkInfo;
        private String mBuyerId;
        private String mPlacementId;
        private int mPlatformId;

        public Builder(String appId, String placementId, int platId, DAUAdBidFormat adLoader, String buyerId, String sdkInfo) {
            mAppId = appId;
            mPlacementId = placementId;
            mPlatformId = platId;
            mAdFormat = adLoader;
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

        /**
         * Fixed at 1000 ms; MtgNotifier sends its requests with its own 2000 ms timeout instead.
         */
        protected int getTimeoutMS() {
            return 1000;
        }

        protected String getImpressionId() {
            return IMPRESSION_ID;
        }

        /**
         * Each build gives a bidder with its own notifier map and an MtgConfig taken from
         * BiddingKit's current configuration, while this builder instance is shared rather than
         * copied.
         */
        public Bidder build() {
            return new MtgBidder(this);
        }
    }

}
