package com.jh.dbtbid.bidbase;

import com.jh.dbtbid.auction.AuctionListener;

/**
 * Lets the caller read the winning bid and check whether the ad is ready before showing it.
 */
public interface DAUCSBidAdListener {
	/**
	 * 获取竞价胜出的竞价信息.
	 */
	Bid getBid();

	/**
	 * 获取当前广告是否可展示.
	 */
	boolean canShow();

	/**
	 * 设置服务端竞价广告竞价结果反馈监听.
	 *
	 * @param listener 竞价反馈回调
	 */
	void setAuctionListener(AuctionListener listener);
}
