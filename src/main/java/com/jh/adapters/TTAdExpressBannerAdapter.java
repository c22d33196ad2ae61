/*
 * Requests, renders and shows a single template banner ad from the ad SDK inside the host's
 * rootView. startRequestAd splits the configured id string into app id and slot id, then posts
 * loadAd to the UI thread. loadAd calls getAdSlot, which also stores adWidth and adHeight as a
 * side effect, and starts the banner load. The listener takes the first ad, hooks up click, render
 * and dislike callbacks, then calls render(). On render success the ad view is wrapped in a
 * centred layout, added through addAdView, and followed by a close button that appears after a
 * delay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

public class TTAdExpressBannerAdapter extends DAUBannerAdapter {

	/**
	 * log overwrites this on every call with the configured platId, so 681 is only the starting
	 * text.
	 */
	private static String TAG = "681------TTAd Express Banner ";
	public final static int ADPLAT_ID = 681;

	private TTNativeAd mTTNativeAd;
	private TTNativeExpressAd mTtNativeExpressAd;

	/**
	 * Both start at -1 and are set in getAdSlot before the load is sent; onRenderSuccess reads
	 * adHeight as a dp height.
	 */
	private int adWidth = -1;
	private int adHeight = -1;


	public TTAdExpressBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUBannerCoreListener mAdListener) {
		super(rootView, ctx, adPlatConfig, adPlatDistribConfig, mAdListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// adIdVals must hold "appid,pid"; for example "123,456" gives appid 123 and pid 456, and
		// entries after the second are ignored.
		final String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids : " + ids);
		if (ids.length < 2) {
			return false;
		}
		final String appid = ids[0];
		final String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx is cast to Activity here and in every callback, so it must be an Activity; a
		// finishing Activity stops the request before anything is posted.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid);
			}
		});
		hideCloseBtn();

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

		// getAdSlot must run before the load because it fills adWidth and adHeight, which
		// onRenderSuccess later uses.
		AdSlot adSlot = getAdSlot(codeId, doublePop);

		TTAdManagerHolder.getInstance().createAdNative(ctx, appId).loadBannerExpressAd(adSlot, mNativeExpressAdListener);

	}

	TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
		@Override
		public void onError(int i, String s) {
			// After the base class sets isTimeOut, or once the Activity is gone, a late error is
			// dropped instead of being reported.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = "paramInt : " + i + " paramString : " + s;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);

		}

		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
			if (ads == null || ads.size() < 1) {
				notifyRequestAdFail("请求失败");
				return;
			}

			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			log(" 请求成功  ");

			// The slot asks for one ad, so only the first entry is used.
			mTtNativeExpressAd = ads.get(0);
			mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				@Override
				public void onAdClicked(View view, int i) {
					log(" onAdClicked ");
					notifyClickAd();
				}

				@Override
				public void onAdShow(View view, int i) {
					log(" onAdShow ");

				}

				@Override
				public void onRenderFail(View view, String s, int i) {
					log(" onRenderFail ");

				}

				@Override
				public void onRenderSuccess(View view, float v, float v1) {
					log(" onRenderSuccess ");

					// The wrapper centres the ad view at wrap-content width and adHeight dp; for
					// example, adHeight 60 at density 3 gives 180 px.
					RelativeLayout parent = new RelativeLayout(ctx);
					RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							CommonUtil.dip2px(ctx, adHeight));
					bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					parent.addView(view, bannerLayoutParams);

					addAdView(parent);
					// The close button goes into rootView, not into the wrapper, so
					// rootView.removeAllViews removes it together with the ad.
					addCloseButton();
				}
			});
			mTtNativeExpressAd.render();
			// Success is reported as soon as render() is called, before onRenderSuccess; a render
			// failure is only logged.
			notifyRequestAdSuccess();
			// Choosing a dislike reason clears rootView and reports a close; if rootView is null,
			// no close is reported.
			mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
				@Override
				public void onSelected(int i, String s, boolean b) {
					if(rootView != null){
						rootView.removeAllViews();
						notifyCloseAd();
					}
					log(" onSelected ");
				}

				@Override
				public void onCancel() {
					log(" onCancel ");
				}

				@Override
				public void onShow() {


				}
			});
		}
	};


	private void addCloseButton() {

		int resId = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		// -1 means no drawable named ic_ad_close was found, and the banner is then shown without a
		// close button.
		if (resId == -1){
			return;
		}

		Drawable mCloseDrawable = ctx.getResources().getDrawable(resId);
		final Button closeBtn = new Button(ctx);
		closeBtn.setBackgroundDrawable(mCloseDrawable);
		closeBtn.setPadding(0, 0, 0, 0);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(rootView != null){
					rootView.removeAllViews();
				}
				notifyCloseAd();
				log(" 点击关闭广告");
			}
		});

		closeBtn.setVisibility(View.GONE);

		int width = CommonUtil.dip2px(ctx, 20);//按钮的宽高
		int height = CommonUtil.dip2px(ctx, 20);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(width, height);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The button always sits at the top, on the left or right according to isShowLeftCloseBtn.
		if (isShowLeftCloseBtn) {
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		btnParams.setMargins(0, 0, 0, 0);

		if(rootView != null){
			rootView.addView(closeBtn, btnParams);
		}

		// In sham mode the click listener set above is removed, so the button is visible but
		// tapping it does nothing.
		if (isShowShamBtn) {
			log(" 设置 sham 关闭按钮");
			closeBtn.setOnClickListener(null);
			closeBtn.setClickable(false);
		}

		// The delay is given in seconds, so a value of 3 shows the button after 3000 ms.
		closeBtn.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (closeBtn != null) {
					log(" 关闭按钮显示");
					closeBtn.setVisibility(View.VISIBLE);
				}
			}
		}, delay_show_closeButton_banner * 1000);
	}

	/**
	 * Worked example for a 1080x1920 px portrait screen: adWidth is 1080 and adHeight is 50 scaled
	 * by bannerScaleSize; at density 3 the accepted width is 360 dp. In landscape, adHeight stays
	 * 50.
	 */
	private AdSlot getAdSlot(String codeId, int doublePop) {
		int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
		adWidth = Math.min(screenWidth, screenHeight);
		adHeight = 50;

		if(screenWidth < screenHeight){
			adHeight = TypeUtil.ObjectToInt(50 * bannerScaleSize);
		}

		log("getAdSlot adWidth ： "  + adWidth);
		log("getAdSlot adWidth dp ： "  + CommonUtil.px2dip(ctx,adWidth));

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)//这个需要设置为广告位ID
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(CommonUtil.px2dip(ctx, adWidth), adHeight)
				.setImageAcceptedSize(640, 100)
				.build();
		return adSlot;
	}


	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// finish is left to the base class; late SDK callbacks are ignored through isTimeOut.
		finish();
	}

	/**
	 * The tag is rebuilt from platId so log lines show the configured platform id.
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Express Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
