package com.jh.dbtbid.bidders;

import com.jh.dbtbid.bidbase.BidWithNotification;

/**
 * Callback to handle bid responses and failures.
 */
public interface BidResponseCallback {
    /**
     * Receives the bid produced by a bidder together with its win and loss notification hooks.
     */
    void handleBidResponse(BidWithNotification bidWithNotification);

    void handleBidResponseFailure(String errorMessage);
}
