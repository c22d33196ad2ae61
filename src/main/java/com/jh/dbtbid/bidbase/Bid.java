/*
 * Read-only view of one bid: currency, two prices, bidder, platform, payload and placement.
 */
package com.jh.dbtbid.bidbase;

public interface Bid {
	String getCurrency();

	double getPrice();
	
	int getPrePrice();

	String getBidderName();

	int getPlatId();

	String getPayload();
	
	String getPlacementId();
}
