package com.jh.dbtbid.bidbase;

import android.view.ViewGroup;

/**
 * Controls one bid ad: load it with the winning bid, show it, then release it.
 */
public interface DAUBaseAdController {
	void finishAd();

	/**
	 * 设置广告的根布局.
	 *
	 * @param rootView 广告的根布局
	 */
	void setRootView(ViewGroup rootView);

	/**
	 * 加载广告.
	 */
	void loadAd(Bid bid);

	/**
	 * 显示广告.
	 */
	void showAd();

	/**
	 * 设置广告生命周期和回收状态回调监听.
	 *
	 * @param listener 竞价广告生命周期回调
	 */
	void setAdListener(DAUBidAdListener listener);
}
