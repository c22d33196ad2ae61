/*
 * Receives the two bid token strings once a BidTokenTask finishes.
 */
package com.jh.dbtbid.bidbase;

public interface BidTokenCallback {
	void onBidTokenReady(String gdtBidToken, String mtgBidToken);
}
