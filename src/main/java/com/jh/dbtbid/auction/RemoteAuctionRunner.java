package com.jh.dbtbid.auction;

import com.jh.dbtbid.remote.RemoteAuctionResult;
import com.jh.dbtbid.remote.RemoteBid;
import com.jh.dbtbid.remote.RemoteBidder;
import com.jh.dbtbid.utils.MultiAsyncTaskExecutor;
import com.jh.utils.DAULogger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class RemoteAuctionRunner extends AuctionRunner {

    private static final String TAG = "RemoteAuctionRunner";

    /**
     * Retrieve bids from the server, in an asynchronous maner with timeout
     * @param auctionId The auctionId running the request
     * @param bidder The remote bidder object responsible for the request
     * @param configuration Further auction configuration for configuration and bid retrieval
     * @return A List of Bid objects, according to what the server responded
     */
    protected static List<RemoteBid> getRemoteBids(final String auctionId, final RemoteBidder bidder,
                                                   final AuctionConfig configuration) {
        Future<RemoteAuctionResult> future = MultiAsyncTaskExecutor.SCHEDULED_EXECUTOR.submit(new Callable<RemoteAuctionResult>() {
            @Override
            public RemoteAuctionResult call() {
                return bidder.requestBids(auctionId);
            }
        });
        RemoteAuctionResult response = null;


        try {
            // Waits for the whole server round trip with the same auction timeout; on a timeout
            // the request is cancelled.
            response = future.get(configuration.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e) {
            log(" An exception occurred when requesting remote bids: " + e);
        } catch (TimeoutException e) {
            future.cancel(true);
            log("Auction ID: " + auctionId + " timed out after " + configuration.getTimeoutMs() + "ms");
        }

        // Every failure, whether an error, an interrupt or a timeout, ends here as an empty bid
        // list, so the waterfall comes back unchanged.
        if (response == null) {
            return new LinkedList<>();
        }

        // Returned as the result gives it, so if getBids returns null the caller fails when it
        // calls isEmpty.
        List<RemoteBid> bids = response.getBids();
        return bids;
    }
    public static void log(String message) {
        DAULogger.LogDByDebug(TAG + "-" + message);
    }
}
