package com.jh.dbtbid.bidders;

/**
 * Bidder that reports the completion of its bid retrieval through a callback.
 */
public interface BidderWithNotifier extends Bidder {
    /**
     * Notify when bid retrieval process has been completed.
     * @param callback The {@link BidResponseCallback}
     */
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
