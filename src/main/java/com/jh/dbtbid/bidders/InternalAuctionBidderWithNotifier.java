package com.jh.dbtbid.bidders;

import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbean.BidRequestBean;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;

/**
 * Bidder taking part in an internal auction. It fills the request payload, returns its bid
 * and is told about the auction and display winners.
 */

public interface InternalAuctionBidderWithNotifier extends Bidder {

    /**
     * Fills this bidder's part of the shared request payload for the auction given by the first
     * argument.
     */
    void getPayload(String s, BidRequestBean payload);

    /**
     * Retrieve the bid for the given auction.
     * @return The bid.
     */
    Bid requestBid(String auctionId);

    /**
     * Notify when a bidder who is a part of the underlying auction wins.
     * @param requestId The ID passed on to the notifier.
     * @param winner The waterfall of the underlying auction.
     * @param auctionId The ID of the auction the bid was requested for.
     */
    void notifyBidderWinner(String requestId, Waterfall winner,
                                   String auctionId);

    /**
     * Tells the bidder which entry was actually displayed for the given auction.
     */
    void notifyDisplayWinner(String requestId, WaterfallEntry displayWinner, String auctionId);
}
