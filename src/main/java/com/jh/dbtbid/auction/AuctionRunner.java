/*
 * Runs a client-side auction. getBids submits one bid request per bidder to SCHEDULED_EXECUTOR,
 * waits on a latch for at most the configured timeout, and then turns each future into a Bid or a
 * "bidderName,status" string. The caller inserts each of these into the waterfall.
 */
package com.jh.dbtbid.auction;

import android.support.annotation.WorkerThread;
import android.util.Pair;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.bidders.InternalAuctionBidderWithNotifier;
import com.jh.dbtbid.utils.MultiAsyncTaskExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Auction class that handles the plumbing of running
 * a client-side dynamic bidding auction.
 *
 */
class AuctionRunner {

    private static final String TAG = "AuctionRunner";

    protected static List<Object> getBids(String auctionId, List<Bidder> biddersList, AuctionConfig configuration) {

        // Shuffles the caller's own list in place, so the order in which requests are submitted
        // changes on every auction. The result order follows HashMap iteration instead.
        Collections.shuffle(biddersList);
        HashMap<Bidder, Future<Pair<Bid, Long>>> bidsMap = getPendingBiddingRequestsMap(biddersList, auctionId, configuration);
        List<Object> temp = getBidsFromFuture(bidsMap, auctionId);
        return temp;
    }

    private static HashMap<Bidder, Future<Pair<Bid, Long>>> getPendingBiddingRequestsMap(List<Bidder> biddersList, final String auctionId, final AuctionConfig configuration) {
        HashMap<Bidder, Future<Pair<Bid, Long>>> ret = new HashMap<>();
        final int size = biddersList.size();
        // One count per bidder. With no bidders, await returns at once and the result is empty.
        CountDownLatch countDownLatch = new CountDownLatch(size);
        for (final Bidder bidder : biddersList) {
            Future<Pair<Bid, Long>> future = getPendingBidRequest(countDownLatch, bidder, auctionId);
            ret.put(bidder, future);
        }

        try {
            // Returns early once every counted request has finished, otherwise after the timeout.
            // Its boolean result is ignored, and an interrupt is swallowed, so collection goes
            // ahead either way with whatever has finished.
            countDownLatch.await(configuration.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return ret;
    }

    private static Future<Pair<Bid, Long>> getPendingBidRequest(final CountDownLatch countDownLatch, final Bidder bidder, final String auctionId) {
        return MultiAsyncTaskExecutor.SCHEDULED_EXECUTOR.submit(new Callable<Pair<Bid, Long>>() {
            @Override
            public Pair<Bid, Long> call() {
                Bid bid = null;
                Long startTime = System.currentTimeMillis();

                if (bidder instanceof InternalAuctionBidderWithNotifier) {
                    bid = ((InternalAuctionBidderWithNotifier) bidder).requestBid(auctionId);
                    // Counts down only after requestBid returns, so a slow bidder keeps the wait
                    // open until the timeout.
                    countDownLatch.countDown();
                    Long calcTime = System.currentTimeMillis() - startTime;
                    return new Pair<>(bid, calcTime);
                }

                return null;
            }
        });
    }

    /**
     * Does not block. Only futures that are already done are read. For example, if A returned a
     * bid, B returned null and C is still running, the result is [bidA, "B,nobid", "C,timeout"],
     * in map order.
     */
    @WorkerThread
    private static List<Object> getBidsFromFuture(HashMap<Bidder, Future<Pair<Bid, Long>>> bidsMap, String auctionId) {
        List<Object> resultBid = new LinkedList<>();
        Iterator<HashMap.Entry<Bidder, Future<Pair<Bid, Long>>>> iter = bidsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Bidder, Future<Pair<Bid, Long>>> entry = iter.next();
            Bidder bidder = entry.getKey();
            Future<Pair<Bid, Long>> future = entry.getValue();

            if (future.isDone()) {
                Bid bid = null;
                try {
                    bid = future.get().first;
                    if (null != bid) {
                        resultBid.add(bid);
                    } else {
                        resultBid.add(bidder.getBidderName() + "," + AuctionConfig.NO_BID);
                    }
                } catch (Exception e) {
                    // Covers a failed request. It also covers a bidder that isn't
                    // InternalAuctionBidderWithNotifier: its task returns a null Pair, so reading
                    // first throws.
                    resultBid.add(bidder.getBidderName() + "," + AuctionConfig.INVAILID_REQUEST);
                }
            } else {
                resultBid.add(bidder.getBidderName() + "," + AuctionConfig.TIME_OUT);
                // Interrupts the unfinished request, so its late bid is never used.
                future.cancel(true);
            }

        }
        return resultBid;
    }
}
