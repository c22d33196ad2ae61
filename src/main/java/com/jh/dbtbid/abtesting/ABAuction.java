package com.jh.dbtbid.abtesting;

import android.text.TextUtils;

import com.jh.dbtbid.auction.Auction;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that runs DBT AB tests.
 * ABAuction allows you to compare a waterfall against DBT, and in
 * subsequent iterations, different DBT configurations.
 * <p/>
 * The class is not thread-safe, you should instantiate a separate
 * instance per waterfall, and use it on the same thread. A caller can then
 * run these in parallel.
 */
public class ABAuction {

    /**
     * A map of all experiments that could potentially happen for a single waterfall (in the same)
     * session.
     */
    private final Map<String, Auction> mAuctionExperiments;

    /**
     * The actual experiment that would be used for this instance of the waterfall.
     */
    private final ABTest mAbTest;

    /**
     * Protects us from running the same AB auction twice with the same instance
     */
    private boolean mAbAuctionCalled = false;

    private static final String TAG = "ABAuction";

    /**
     * Internal constructor that builds the ABAuction object,
     * according to a given experiment and a Map of segment name -> Aution
     *
     * @param experiment A description of the experiment to run
     * @param mappingSegmentToAuction A map of segment name -> a Auction object with the
     *                                bidders engaged with each experiment
     */
    private ABAuction(ABTest experiment, Map<String, Auction> mappingSegmentToAuction) {
        // The map is stored as passed, not copied; the Builder creates a fresh map for each build.
        mAuctionExperiments = mappingSegmentToAuction;
        mAbTest = experiment;
    }

    /**
     * Start the auction after the object has already been built, and you thus may not change
     * the segments getting run
     *
     * @param waterfall The waterfall to apply the experiment on
     * @param listener The listener to callback on, once the auction is over
     */
    public void startABAuction(Waterfall waterfall, AuctionListener listener) {
        internalStartABAuction(null, waterfall, listener);
    }

    /**
     * Start an AB auction, but where part (or all) of the demand comes from
     * a Unified Bidding Server
     * @param biddingServerBaseUrl The base URL of the unified bidding server
     * @param waterfall The waterfall to apply the experiment on
     * @param listener The listener to callback on, once the auction is over
     */
    public void startRemoteABAuction(String biddingServerBaseUrl, Waterfall waterfall, AuctionListener listener) {
        if (TextUtils.isEmpty(biddingServerBaseUrl)) {
            IllegalArgumentException e = new IllegalArgumentException("For running auction remotely, you have to supply the base URL " +
                    "of your bidding server that runs the auction");
            log(" ailed remote ABAuction: " + e);
            throw e;
        }
        internalStartABAuction(biddingServerBaseUrl, waterfall, listener);
    }

    private void internalStartABAuction(String routerUrl, Waterfall waterFall, AuctionListener listener) {
        // Guards both the local and the remote entry points, since both funnel through here.
        if (mAbAuctionCalled) {
            IllegalStateException e = new IllegalStateException("You should not call startABAuction more than once on a " +
                    "given instance. Create a new instance of ABAuction and run startABAuction.");
            log(" Failed AbAuction: " + e);
            throw e;
        }

        // Only the segment reported by the ABTest right now is run; a segment with no bidders
        // added has no Auction, and its listener gets the waterfall as it is.
        Auction auction = mAuctionExperiments.get(mAbTest.getCurrent().getSegment());

        if (auction != null) {
            // A null URL selects the client-side auction; startRemoteABAuction has already
            // rejected empty URLs, so a non-null value here is never empty.
            if (routerUrl == null) {
                log(" startAuction");
                auction.startAuction(waterFall, listener);
            } else {
                log(" startRemoteAuction");
                auction.startRemoteAuction(routerUrl, waterFall, listener);
            }
        } else {
            listener.onAuctionCompleted(waterFall.createWaterfallCopy());
        }
        // Set only after a successful start, so an exception from the Auction leaves this instance
        // callable again.
        mAbAuctionCalled = true;
    }

    /**
     * Notify a winning bidder that they won the auction, if the display winner
     * belongs to an internal bidder in the auction.
     * This method is used for reporting purposes, and does not impact the actual ad displayed.
     *
     * @param winner The entry displayed by the publisher
     * @param cpm CPM chosen by the publisher to display to user
     */
    public void notifyDisplayWinner(WaterfallEntry winner, double cpm) {
        // Looks up the segment again at call time, so if the ABTest's current segment changed
        // since the auction started, a different Auction (or none) is notified.
        Auction auction = mAuctionExperiments.get(mAbTest.getCurrent().getSegment());

        if (auction != null) {
            auction.notifyDisplayWinner(winner, cpm);
        }
    }

    private void log(String logText) {
        DAULogger.LogDByDebug(TAG + "-" + logText);
    }

    /**
     * Builder class for ABAuction.
     */
    public static class Builder {

        private ABTest mAbTest;
        private Map<String, Auction.Builder> mAuctionExperiments = new HashMap<>();

        public Builder(ABTest abtest) {
            mAbTest = abtest;
        }

        /**
         * Add a bidder to a particular test segment
         *
         * @param segment A instance of an interface that implements the segment the user wants to display
         * @param bidder A Bidder object to add to the auction in that segment
         * @return This builder object. Incomplete.
         */
        public Builder addBidder(ABTestSegment segment, Bidder bidder) {
            addSegment(segment);
            // addSegment guarantees an Auction.Builder exists for this name, so this get never
            // returns null.
            mAuctionExperiments.get(segment.getSegment()).addBidder(bidder);

            return this;
        }

        /**
         * Add a test segment if not exists already
         *
         * @param segment A instance of an interface that implements the segment the user wants to display
         * @return This builder object. Incomplete.
         */
        private Builder addSegment(ABTestSegment segment) {
            // Segments are keyed by name, so two segment objects with the same name share one
            // auction and its bidders.
            Auction.Builder builder = mAuctionExperiments.get(segment.getSegment());
            if (builder == null) {
                builder = new Auction.Builder();
                mAuctionExperiments.put(segment.getSegment(), builder);
            }

            return this;
        }

        /**
         * Build the ABAuction according to what you've put in the builder
         * @return An AB Auction object to run
         */
        public ABAuction build() {
            // Each build creates new Auction objects, so each ABAuction from one Builder can start
            // once; the Auction.Builders, and so their bidder lists, are shared.
            Map<String, Auction> finalList = new HashMap<>();

            for (String key : mAuctionExperiments.keySet()) {
                // Every auction is tagged with the segment current at build time, not with its own
                // key, so notifications report the running segment.
                Auction finalMapping = mAuctionExperiments.get(key)
                        .setTestSegment(mAbTest.getCurrent().getSegment())
                        .build();
                finalList.put(key, finalMapping);
            }
            return new ABAuction(mAbTest, finalList);
        }
    }
}
