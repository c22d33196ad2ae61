/*
 * Loads one mediation-SDK express feed ad and hands the rendered view to the native-ad framework
 * as a single DAUNativeAdsInfo. startRequestAd reads an "appId,pid" pair from the platform config,
 * makes sure the shared SDK is initialised, then loads at once if the SDK config is ready or waits
 * for mSettingConfigCallback otherwise. The load callback keeps the first returned ad, attaches
 * the express listener and starts rendering; only a successful render reaches initView, which
 * wraps the view and calls notifyRequestAdSuccess. The inherited isTimeOut flag makes load results
 * that arrive after the timeout get dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTJHExpressAdapter extends DAUNativeAdapter {
	public static final int ADPLAT_ID = 731;
	/**
	 * Rebuilt by log() from the configured platId on every call, so the fixed 731 prefix only
	 * holds until the first log line.
	 */
	private static String TAG = ADPLAT_ID+"------TTJH Express ";

	private GMNativeAd mTTNativeAd;
	private GMUnifiedNativeAd mTTUnifiedNativeAd;
	private String appId;//媒体id
	private String pid;//广告id
	/**
	 * Fixed request timeout of 10 000 ms; it is not read from configuration.
	 */
	private int ReqOutTime = 10 * 1000;

	public TTJHExpressAdapter(Context context, DAUNativeConfig nativeConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUNativeCoreListener listener) {
		super(context, nativeConfig,adPlatDistribConfig, listener);
	}

	@Override
	public void setReqOutTime(int reqOutTime) {
		// Whatever the caller passes, the superclass receives this adapter's own 10-second value.
		log(" setReqOutTime ReqOutTime : "+ ReqOutTime);
		super.setReqOutTime(ReqOutTime);
	}

	@Override
	public int getCostomSkipOutTime() {
		log(" getCostomSkipOutTime ReqOutTime : "+ ReqOutTime);
		return ReqOutTime;
	}
		
	@Override
	public boolean startRequestAd(int rotaId) {
		log("广告开始 adPlatConfig.platId : "+ adPlatConfig.platId);
		// The config string holds the app id and the placement id separated by a comma, e.g.
		// "5001,9002"; entries after the second are ignored.
		String adIdVals = adPlatConfig.adIdVals;
		String adIdValArr[] = adIdVals.split(",");
		if (adIdValArr.length < 2) {
			return false;
		}
		appId = adIdValArr[0];
		pid = adIdValArr[1];
		log("appId : "+ appId);
		log("pid : "+ pid);
		// A string such as ",9002" splits into an empty app id and fails here, not in the SDK.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
			return false;
		}
		// SDK initialisation lives in the shared holder, so the first adapter to get here
		// initialises it and later ones skip it.
		if (!TTJHManagerHolder.getInstance().isSdkInit()) {
			TTJHManagerHolder.getInstance().initSDK(ctx,appId);
		}
		// Loading needs the SDK config; if it is not there yet the request is deferred to
		// mSettingConfigCallback, which calls loadAd once the config arrives.
		if (GMMediationAdSdk.configLoadSuccess()) {
			loadAd();
		} else {
			log("load ad 当前config配置不存在，正在请求config配置....");
			GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		}
		// true only means the request was started; the outcome arrives later through the notify
		// callbacks or the timeout.
		return true;
	}


	GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
		@Override
		public void configLoad() {
			log("load ad 在config 回调中加载广告 ");
			loadAd();
		}
	};

	/** 加载核心广告*/
	private void loadAd(){
		// A new unified ad object is created on every load and replaces the previous one in the
		// field.
		mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx, pid);
		mTTUnifiedNativeAd.loadAd(getAdSlot(), mFeedAdListener);
	}

	/**
	 * 设置素材 广告样式
	 */
	private GMAdSlotNative getAdSlot() {
		// The express width is a fraction of the screen width: a 1080 px screen gives floor(1080 /
		// 1.48) = 729 px, which px2dip turns into dp before the slot is built.
		float expressViewWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserAppHelper.curApp())/ 1.48);
		float expressViewWdithInDp = CommonUtil.px2dip(UserAppHelper.curApp(),expressViewWidth);

		// Tablets use a larger divisor and so a narrower ad: 1080 / 1.74 floors to 620 px.
		if (DevicesUtils.isTabletDevice(UserAppHelper.curApp())) {
			log(" isTabletDevice: ");
			expressViewWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserAppHelper.curApp()) / 1.74);
			expressViewWdithInDp = CommonUtil.px2dip(UserAppHelper.curApp(), expressViewWidth);
		}

		// The 40 × 13 dp bottom-left layout is handed to the GDT slot option to position the ad
		// logo on the returned view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx, 40),
				CommonUtil.dip2px(ctx, 13), Gravity.BOTTOM | Gravity.LEFT);

		// 广点通广告设置
		GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption()
				// 设置用于替换返回view的广告logo的参数
				.setNativeAdLogoParams(params);

		// One ad is requested, with the computed dp width and 0 as height.
		return new GMAdSlotNative.Builder()
				.setGMAdSlotGDTOption(gdtOptionBuilder.build())
				.setAdStyleType(1)
				.setImageAdSize((int) expressViewWdithInDp,0)
				.setBidNotify(true)
				.setAdCount(1)
				.build();
	}

	/**
	 * 请求广告回调监听
	 */
	GMNativeAdLoadCallback mFeedAdListener = new GMNativeAdLoadCallback() {
		@Override
		public void onAdLoaded(List<GMNativeAd> list) {
			// Results that arrive after the request has timed out are discarded, so no success or
			// failure is reported twice.
			if (isTimeOut) {
				return;
			}
			// Only the first ad of the list is used; an empty list or a null first entry is
			// reported as a failed request.
			if (list == null || list.size() == 0 || list.get(0) == null) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  refs.size() : "+ list.size());
			mTTNativeAd = list.get(0);
			mTTNativeAd.setNativeAdListener(mTTNativeAdListener);
			// Rendering finishes asynchronously; success is reported only from onRenderSuccess, so
			// a loaded ad that never renders never reaches notifyRequestAdSuccess.
			mTTNativeAd.render();


			// The dislike dialog needs an Activity, so ctx must be one here or the cast throws.
			mTTNativeAd.setDislikeCallback((Activity) ctx, new GMDislikeCallback() {
				@Override
				public void onSelected(int position, String value) {
					log(" onSelected ");
					UserGameHelper.requestGameOverBigAdsCallback(3);
				}

				@Override
				public void onCancel() {
					log(" onCancel ");
				}

				@Override
				public void onRefuse() {
					log(" onRefuse ");
				}

				@Override
				public void onShow() {
				}
			});

		}

		@Override
		public void onAdLoadedFail(AdError adError) {
			if (isTimeOut) {
				return;
			}
			// The SDK error code and message are folded into one string for logging and for the
			// failure notification.
			String requestFailString = "paramInt : " + adError.code + " paramString : " + adError.message;
			log(" 请求失败 msg : "+ requestFailString);
			notifyRequestAdFail(requestFailString);
		}
	};
	/**
	 * 创建GMNativeExpressAdListener监听
	 */
	GMNativeExpressAdListener mTTNativeAdListener = new GMNativeExpressAdListener() {

		@Override
		public void onAdClick() {
			log(" 广告点击 : ");
			notifyClickAd();
		}

		@Override
		public void onAdShow() {
			log(" 广告展示 : ");
			notifyShowAd();
		}

		// A render failure is only logged and notifies nothing.
		@Override
		public void onRenderFail(View view, String s, int i) {
			log(" onRenderFail s : "+ s+"  i : "+i);
		}

		@Override
		public void onRenderSuccess(float v, float v1) {
			log(" onRenderSuccess v : "+ v + "  v1 : "+v1);
			initView();
		}
	};

	private void initView() {
		FrameLayout mNewAdView = new FrameLayout(ctx);
		// 模板宽高自适应，不用自己设置宽高
		final View mFeedView = mTTNativeAd.getExpressView();
		// With no express view the method returns without notifying either success or failure.
		if (mFeedView == null) {
			return;
		}

		// A View can have only one parent, so it is detached before being added to the new frame;
		// removeAllViews also clears any siblings in that old parent.
		ViewGroup viewGroup = (ViewGroup)mFeedView.getParent();
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		mNewAdView.addView(mFeedView, flp);

		// The framework reads the ad from this map: a display name, the ready-made container under
		// "parent_view", and DATA_VIEW as the content type.
		HashMap<String, Object> vAdBean = new HashMap<String, Object>();
		vAdBean.put("ration_name", "M头条模板");
		vAdBean.put("parent_view", mNewAdView);
		vAdBean.put("type", FeedAdsType.DATA_VIEW);

		List<DAUNativeAdsInfo> vCacheAdData = new ArrayList<>();

		// The per-ad listener only logs; clicks and impressions are reported through
		// mTTNativeAdListener instead.
		DAUNativeAdsInfo daunativeads = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
			@Override
			public void onShowNativeAd(View o) {
				log("DAUNativeAdsInfoListener onShowNativeAd : ");
			}

			@Override
			public void onClickNativeAd(View o) {
				log("DAUNativeAdsInfoListener onClickNativeAd : ");
			}

			@Override
			public void onRemoveNativeAd(View o) {
				log("DAUNativeAdsInfoListener onRemoveNativeAd : ");
			}
		});
		daunativeads.setContent(vAdBean);
		vCacheAdData.add(daunativeads);

		notifyRequestAdSuccess(vCacheAdData);
	}

	@Override
	public void onFinishClearCache() {
		// Unregistering keeps a config arriving after cleanup from starting a new load.
		GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
		if (mFeedAdListener != null) {
			mFeedAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout is handled by calling finish().
		finish();
	}

	private void log(String msg) {
		// The tag is recomputed from adPlatConfig, so adPlatConfig must be set before the first
		// log call.
		TAG = adPlatConfig.platId+"------TTJH Express ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
