package com.jh.dbtbid.auction;

import com.jh.dbtbid.waterfall.Waterfall;

/**
 * Interface that allows other modules to get notified when an
 * auction completes
 */

public interface AuctionListener {
    /**
     * Delegate callback for notifying that an auction completed
     * @param finalWaterfall The final waterfall resulting from the auction
     */
    void onAuctionCompleted(Waterfall finalWaterfall);
}
