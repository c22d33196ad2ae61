package com.jh.dbtbid.abtesting;

/**
 * A segment of an AB test, identified by its name.
 */
public interface ABTestSegment {

    /**
     * The name is the key that groups bidders into one auction.
     */
    String getSegment();
}
