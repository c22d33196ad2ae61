/*
 * Loads a full-screen video ad through the ad SDK and shows it as an interstitial. startRequestAd
 * checks the "appid,pid" ids and the shared holder's failure state, then posts loadAd to the UI
 * thread. Success is reported only when the video is cached, which sets isloaded and keeps the ad
 * for startShowAd. onFinishClearCache detaches the ad's listeners and drops it, so isLoaded
 * returns false until the next cache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdExpressFSVideoAdapter extends DAUVideoIntersAdapter {

	private static String TAG = "716------TTAd Express Full Screen Video Inters ";
	public final static int ADPLAT_ID = 716;
	public final static int ADPLAT_ID2 = 752;

	private TTFullScreenVideoAd mTTFullVideoAd;

	/**
	 * Set only in the cache callback, and reset both at each new request and on cache clear.
	 */
	private boolean isloaded = false;

	public TTAdExpressFSVideoAdapter(Context ctx, DAUInterstitialConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener mAdListener) {
		super(ctx, adPlatConfig, adPlatDistribConfig, mAdListener);
	}


	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		final String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids.length : " + ids.length);
		if (ids.length < 2) {
			return false;
		}
		final String appid = ids[0];
		final String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);
		// When the shared holder reports a failed state, no request is made; onError feeds that
		// state through setFailCount.
		if (TTAdManagerHolder.getInstance().isFailRequest()) {
			return false;
		}
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid);
			}
		});

		return true;
	}

	/**
	 * 加载广告
	 *
	 * @param appId  应用id
	 * @param codeId 广告id
	 */
	private void loadAd(String appId, String codeId) {
		//创建TTAdNative对象,用于调用广告请求接口
		int doublePop = adPlatConfig.doublePop;
		log(" 二次弹窗：" + doublePop);

		AdSlot adSlot = getAdSlot(codeId, doublePop);

		TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
		log("adNative : " + adNative);
		adNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);
	}

	private AdSlot getAdSlot(String codeId, int doublePop) {
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)//这个需要设置为广告位ID
				.setSupportDeepLink(true)
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.setExpressViewAcceptedSize(500, 500)//期望个性化模板广告view的size,单位dp
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(1)
				.build();
		return adSlot;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mTTFullVideoAd != null) {
					mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;

		if (mTTFullVideoAd != null) {
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
			mTTFullVideoAd.setDownloadListener(null);
			mTTFullVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");

		finish();
	}

	TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

		@Override
		public void onError(int i, String s) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			// Error code -2 is not counted toward the holder's fail count, but every other code
			// is.
			if (i != -2) {
				TTAdManagerHolder.getInstance().setFailCount();
			}
			String msg = "paramInt : " + i + " paramString : " + s;
			log(" 请求失败 msg : " + msg);

			notifyRequestAdFail(msg);
		}

		// A load alone is not reported as success; the adapter waits for the cached callback so
		// the video is playable when shown.
		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
			log(" ==onFullScreenVideoAdLoad ==  ");

		}

		@Override
		public void onFullScreenVideoCached() {

		}

		@Override
		public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			if(ad == null ){
				log(" ad is null onFullScreenVideoCached failed");
				notifyRequestAdFail(" onFullScreenVideoCached failed");
				return;
			}

			log(" onFullScreenVideoCached 请求成功  ");
			mTTFullVideoAd = ad;
			// isloaded is set before notifyRequestAdSuccess, so listeners that check isLoaded see
			// true.
			isloaded = true;

			notifyRequestAdSuccess();
			// Show, bar click and close are passed on to the core listener, while video completion
			// and skip are only logged.
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
				@Override
				public void onAdShow() {
					log(" 展示广告");
					notifyShowAd();
				}

				@Override
				public void onAdVideoBarClick() {
					log(" onAdVideoBarClick 点击下载广告");
					notifyClickAd();
				}

				@Override
				public void onAdClose() {
					log(" 关闭广告");

					notifyCloseAd();
				}

				@Override
				public void onVideoComplete() {
					log(" onVideoComplete");

				}

				@Override
				public void onSkippedVideo() {
					log(" onSkippedVideo 点击跳过");
				}
			});
		}
	};

	private void log(String msg) {
		// The tag is rebuilt from platId so one adapter can log under either platform id.
		TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
