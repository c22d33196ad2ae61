package com.jh.dbtbid.auction;

import android.text.TextUtils;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.bidders.InternalAuctionBidderWithNotifier;
import com.jh.dbtbid.bridge.BiddingKit;
import com.jh.dbtbid.remote.RemoteBid;
import com.jh.dbtbid.remote.RemoteBidder;
import com.jh.dbtbid.utils.MultiAsyncTaskExecutor;
import com.jh.dbtbid.utils.RandomString;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Class used to run an auction.
 * The class is not thread-safe, and should be instantiated separately for
 * each different waterfall.
 * For multiple waterfalls, you should just instantiate and start each auction separately
 * on different threads
 */
public class Auction {

    private List<Bidder> mBidderList;
    private boolean auctionCalled = false;
    private final String mAuctionId;
    private String mTestSegment;
    private RemoteBidder mRemoteBidder;
    private final AuctionConfig mConfiguration;

    private static final String TAG = "Auction";

    /**
     * The configuration is read once here, so a change made later is not picked up by this
     * auction.
     */
    private Auction(List<Bidder> bidders, String testSegment) {
        mBidderList = bidders;
        mAuctionId = RandomString.get();
        mTestSegment = testSegment;
        mConfiguration = new AuctionConfig(BiddingKit.getConfiguration());
    }

    private Auction(List<Bidder> bidders) {
        this(bidders, "");
    }

    /**
     * Start an auction session.
     * The method returns immediately, and notifies a delegate on completion
     * @param inputWaterfall The waterfall to apply the auction to
     * @param listener A callback listener that gets called when the auction is finished,
     *                 with the final waterfall
     */
    public void startAuction(final Waterfall inputWaterfall, final AuctionListener listener) {
        if (auctionCalled) {
            IllegalStateException e = new IllegalStateException("You should not call startAuction more than once on a " +
                    "given instance. Create a new instance of Auction and run startAuction.");
            log("Failed to get AdvertisingIdClient: " + e);
            throw e;
        }


        // The auction runs off the caller's thread; the listener is called from the executor
        // thread, not the caller's.
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // Bids go into a copy so the caller's waterfall stays unchanged.
                Waterfall finalWaterfall = inputWaterfall.createWaterfallCopy();

                // Blocks this worker for up to the configured timeout (10000 ms by default) while
                // bidders respond; entries may be Bid objects or "name,reason" strings for missing
                // bids.
                List<Object> bids = AuctionRunner.getBids(mAuctionId,
                        mBidderList,
                        mConfiguration);
                for (Object bid : bids) {
                    finalWaterfall.insert(bid);
                }

                // Notify the winning bidder, if it's in the bidding pool
                MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Bidder bidder : mBidderList) {
                            if (bidder instanceof InternalAuctionBidderWithNotifier) {
                                ((InternalAuctionBidderWithNotifier) bidder).notifyBidderWinner(mTestSegment, inputWaterfall, mAuctionId);
                            }
                        }
                    }
                });

                listener.onAuctionCompleted(finalWaterfall);
            }
        });


        // Set after the task is queued; startRemoteAuction instead sets it before doing any work.
        auctionCalled = true;
    }

    /**
     * Start an auction session, but with all bids coming from a Unified Bidding Server.
     * @param biddingRouterBaseUrl The base URL of the Unified Bidding Server that runs the actual
     *                             auction
     * @param waterfall The waterfall to apply the auction to
     * @param listener A callback listener called with the final waterfall
     * @see #startAuction(Waterfall, AuctionListener)
     */
    public void startRemoteAuction(String biddingRouterBaseUrl, final Waterfall waterfall, final AuctionListener listener) {
        if (TextUtils.isEmpty(biddingRouterBaseUrl)) {
            IllegalArgumentException e = new IllegalArgumentException("For running auction remotely, you have to supply the base URL " +
                    "of your bidding server that runs the auction");
            log("Failed to start remote auction: " + e);
            throw e;
        }
        if (auctionCalled) {
            IllegalStateException e = new IllegalStateException("You should not call startAuction or startRemoteAuction more than once on a " +
                    "given instance. Create a new instance of Auction and run startRemoteAuction.");
            log("Multiple attempts to starting auction: " + e);
            throw e;
        }
        log(" Remoter auction started Auction ID :" + mAuctionId);
        auctionCalled = true;

        // Keeping the remote bidder is what makes notifyDisplayWinner report through the server
        // instead of to the local bidders.
        final RemoteBidder bidder = mRemoteBidder = (RemoteBidder) new RemoteBidder.Builder()
                                                            .setAuctionUrlBase(biddingRouterBaseUrl)
                                                            .setBidders(mBidderList)
                                                            .build();

        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                List<RemoteBid> bids = RemoteAuctionRunner.getRemoteBids(mAuctionId,
                                                                         bidder,
                                                                         mConfiguration);

                Waterfall finalWaterfall = waterfall.createWaterfallCopy();

                // Bids ranked by list position rather than price do not compare well with the
                // priced entries already in a non-empty waterfall, so this only logs a warning and
                // still inserts them.
                if (!bids.isEmpty() && bids.get(0).getCurrency().equals("priorityInList") && waterfall.entries().iterator().hasNext()) {
                    log("Got non-empty waterfall and bids with priorityInList " +
                            "instead of a monetary value. Inserting them into the waterfall" +
                            " might cause issues.");
                }

                for (Bid bid : bids) {
                    finalWaterfall.insert(bid);
                }
                log("Auction finished after " + (System.currentTimeMillis() - startTime) + "ms");
                listener.onAuctionCompleted(finalWaterfall);
            }
        });
    }

    /**
     * Notify the winning bidder that they won the display
     * This allows the winning bidder to get authoritative reporting
     *
     * @param displayEntry The entry to report to bidder
     * @param cpm The cpm at which the entry was sold to user
     */
    public void notifyDisplayWinner(final WaterfallEntry displayEntry, final double cpm) {
        MultiAsyncTaskExecutor.NOTICE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Decided when the task runs, on the executor thread, so the choice depends on
                // whether a remote auction has started by then.
                if (mRemoteBidder == null) {
                    notifyDisplayWinnerFromClient(displayEntry);
                } else {
                    notifyDisplayWinnerFromServer(displayEntry, cpm);
                }
            }
        });
    }

    private void notifyDisplayWinnerFromClient(WaterfallEntry displayWinnerEntry) {
        for (Bidder bidder : mBidderList) {
            if (bidder instanceof InternalAuctionBidderWithNotifier) {
                ((InternalAuctionBidderWithNotifier) bidder).notifyDisplayWinner(mTestSegment,
                        displayWinnerEntry,
                        mAuctionId);
            }
        }
    }

    private void notifyDisplayWinnerFromServer(WaterfallEntry displayWinnerEntry, double cpm) {
        mRemoteBidder.notifyDisplayWinner(mTestSegment, displayWinnerEntry, cpm, mAuctionId);
    }

    private void log(String logText) {
        DAULogger.LogDByDebug(TAG + "-" + logText);
    }

    /**
     * Builder class for auction objects.
     *
     */
    public static class Builder {

        private List<Bidder> mBidderList;
        // If the user does not set a test segment, we prefer showing empty than null
        private String mTestSegment;

        public Builder() {
            mBidderList = new LinkedList<>();
            mTestSegment = "";
        }

        /**
         * Add a bidder to the list of bidders in the auction this builder is creating.
         *
         * @param bidder The Bidder object to add to the auction bidding list
         * @return The builder object, for chaining
         */
        public Builder addBidder(Bidder bidder) {
            // Null bidders are dropped silently so that the auction loop never meets one.
            if (bidder != null) {
                mBidderList.add(bidder);
            }
            return this;
        }

        /**
         * Set a test segment to the auction.
         * If this auction is used for AB testing, the caller should use this method
         * to set the current test segment name
         *
         * @param testSegment A string representation of the test segment name the user wants to run
         * @return The builder object, for chaining
         */
        public Builder setTestSegment(String testSegment) {
            // A null passed here replaces the empty default.
            mTestSegment = testSegment;
            return this;
        }

        public Auction build() {
            return new Auction(mBidderList, mTestSegment);
        }
    }
}
