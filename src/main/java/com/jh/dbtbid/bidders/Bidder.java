package com.jh.dbtbid.bidders;

/**
 * Base bidder interface that all bidders must implement.
 */
public interface Bidder {
    /**
     * Name used to identify this bidder, for example when matching it against waterfall entries.
     */
    String getBidderName();
}
