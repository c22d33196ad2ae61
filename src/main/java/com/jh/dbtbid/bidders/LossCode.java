/*
 * Lists the outcomes a bidder can have after an auction, one constant each.
 */
package com.jh.dbtbid.bidders;

/**
 * Why a bidder's bid was not shown (or WIN when it was).
 */
public enum LossCode {
    WIN, OUTBID, TIMEOUT, DID_NOT_PARTICIPATE
}
