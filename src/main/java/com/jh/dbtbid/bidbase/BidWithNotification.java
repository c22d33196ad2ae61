/*
 * Extends Bid with hooks to tell a bid that it won or lost.
 */
package com.jh.dbtbid.bidbase;

public interface BidWithNotification extends Bid {
	void notifyWin();

	void notifyLoss();
}
