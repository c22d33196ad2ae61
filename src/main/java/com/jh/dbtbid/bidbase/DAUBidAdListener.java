package com.jh.dbtbid.bidbase;

/**
 * Lifecycle callbacks for a bid ad, from the price report through to closing and reward.
 */
public interface DAUBidAdListener {
	/**
	 * 对竞价价格的回调.
	 *
	 * @param price 竞价价格
	 */
	void onAdBidPrice(int price);

	/**
	 * 竞价失败回调.
	 */
	void onAdBidAuction();

	/**
	 * 广告加载成功.
	 */
	void onAdLoaded();

	/**
	 * 广告加载完成.
	 */
	void onAdCompleted();

	/**
	 * 广告加载失败.
	 */
	void onAdLoadFailed();

	/**
	 * 广告请求
	 */
	void onAdRequest();

	/**
	 * 广告开始展示.
	 */
	void onAdShow(String adType);

	/**
	 * 广告展示失败.
	 * @param adType 广告类型
	 */
	void onAdShowFailed(String adType);

	/**
	 * 广告被点击.
	 */
	void onAdClick();

	/**
	 * 广告关闭.
	 */
	void onAdClosed();

	/**
	 * 广告发奖.
	 */
	void onAdRewarded(String adType);
}
