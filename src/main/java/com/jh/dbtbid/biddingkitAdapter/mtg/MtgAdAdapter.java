/*
 * Configures a bidding adapter for platform 789. setConfig reads app and placement ids from the
 * comma-separated config, triggers SDK init, and creates one ad controller for the format mapped
 * from adzType. createAuctionBidder then builds an MtgBidder from those stored values.
 */
package com.jh.dbtbid.biddingkitAdapter.mtg;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsApp;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.biddingkit.mtg.MtgBidder;
import com.jh.dbtbid.biddingkitAdapter.mtg.controller.MtgAdControllerFactory;
import com.jh.utils.DAULogger;

public class MtgAdAdapter extends DAUBidAdapter {

	public final static int ADPLAT_ID = 789;
	private static String TAG = " DAU-Bidding-MtgAdAdapter ";

	private String mAppId;
	private String mPlacementId;

	private String mBuyerId;
	private String sdkInfo;
	private DAUAdBidFormat mBidAdFormat;

	public MtgAdAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void setConfig(DAUAdzBaseConfig baseConfig, DAUBiddingConfig config) {
		setConfig(baseConfig, ADPLAT_ID);
		// bidConfig must be set before setIDVals and getAdBidFormat, which both read it.
		this.bidConfig = config;
		setIDVals();
		DAUAdBidFormat bidAdFormat = getAdBidFormat ();
		// mBidAdFormat is null only until the first call, so the controller is created once and
		// later configs do not replace it.
		if (mBidAdFormat == null) {
			mCurrentAdController = MtgAdControllerFactory.getDefault().make(bidAdFormat, bidConfig, ctx);
			mBidAdFormat = bidAdFormat;
		}
	}

	private void setIDVals() {

		// On API levels below 23 no ids are stored and no SDK init runs.
		if (Build.VERSION.SDK_INT < 23) {
			DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
			return;
		}
		String adIdVals = bidConfig.adIdVals;
		String[] adIdValList = adIdVals.split(",");
		// Expects at least three parts; the placement id is the third and the second is not read
		// here.
		if (adIdValList.length < 3) {
			return;
		}
		mAppId = adIdValList[0];
		mPlacementId = adIdValList[2];

		DAUAdsApp.getInstance().checkInitSDK(ctx, bidConfig);
		sdkInfo = "MAL_16.0.37";

		log(" appId: " + mAppId);
		log(" pid: " + mPlacementId);

		if (!TextUtils.isEmpty(mPlacementId)) {
			// isCheck becomes true only when a non-empty placement id was found.
			isCheck = true;
		}
		log(" create adapter isCheck :" + this.isCheck);
	}

	private DAUAdBidFormat getAdBidFormat () {
		// Any adzType other than 0, 1 or 4 falls back to rewarded video.
		DAUAdBidFormat bidAdFormat = DAUAdBidFormat.REWARDED_VIDEO;
		int adzType = bidConfig.adzType;
//		0 banner 1 插屏 4 激励
		switch (adzType) {
			case 0:
				bidAdFormat = DAUAdBidFormat.BANNER;
				break;
			case 1:
				bidAdFormat = DAUAdBidFormat.INTERSTITIAL;
				break;
			case 4:
				bidAdFormat = DAUAdBidFormat.REWARDED_VIDEO;
				break;
		}
		return bidAdFormat;
	}

	@Override
	public Bidder createAuctionBidder() {
		// mAppId, mPlacementId and sdkInfo stay null when setIDVals returned early.
		return new MtgBidder.Builder(mAppId, mPlacementId, ADPLAT_ID, mBidAdFormat, mBuyerId, sdkInfo).build();
	}

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + "---" + msg);
	}

}
