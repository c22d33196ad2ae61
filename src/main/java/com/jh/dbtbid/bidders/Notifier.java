package com.jh.dbtbid.bidders;

import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;

/**
 * Reports auction outcomes for one bidder, both the auction winner and the entry finally
 * displayed.
 */
public interface Notifier {

    /**
     * Notify when a bidder who is a part of the underlying auction wins.
     *
     * @param auctionId The ID of the auction.
     * @param winner    The winning bidder in the underlying auction.
     */
    void notifyBidderWinner(String auctionId, Waterfall winner);

    /**
     * Notify when an ad from {@code displayWinnerEntry} is displayed.
     *
     * @param auctionId          The ID of the auction.
     * @param displayWinnerEntry The entry that was displayed.
     * @param cpmCents           The CPM of the entry displayed.
     */
    void notifyDisplayWinner(String auctionId, WaterfallEntry displayWinnerEntry, double cpmCents);
}
