/*
 * Requests one mediation-SDK express ad and shows it as a banner inside the given rootView,
 * together with a delayed close button. startRequestAd parses "appid,pid", checks that the
 * Activity is alive, hides any existing close button, initialises the shared SDK if needed, and
 * loads at once or after the SDK config callback. Loading is posted to the UI thread; the load
 * callback keeps the first ad and renders it, and onRenderSuccess leads to initView. initView
 * reports success, replaces the contents of rootView with the ad frame and then adds the close
 * button. Each callback checks isTimeOut and whether the Activity is finishing before doing
 * anything.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

public class TTJHExpressBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 731;
    /**
     * Rebuilt by log() from the configured platId on every call.
     */
    private static String TAG = ADPLAT_ID+"------TTJH Express Banner ";

    private GMUnifiedNativeAd mTTUnifiedNativeAd;
    private GMNativeAd mTTNativeAd;
    /**
     * Frame holding the rendered express view; onFinishClearCache uses it to detach the ad from
     * its parent.
     */
    private FrameLayout mTTNativeAdView;
    private String appid;//媒体id
    private String pid;//广告id
    public TTJHExpressBannerAdapter(ViewGroup rootView,
                                    Context context, DAUBannerConfig bannerConfig,
                                    DAUAdPlatDistribConfig adPlatDistribConfig,
                                    DAUBannerCoreListener listener) {
        super( rootView, context, bannerConfig,adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd () {
        log("广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        // The config string is "appid,pid"; fewer than two comma-separated entries fails the
        // request immediately.
        String adIdValArr[] = adIdVals.split(",");
        if (adIdValArr.length < 2) {
            return false;
        }
        appid = adIdValArr[0];
        pid = adIdValArr[1];
        log("appid : "+ appid);
        log("pid : "+ pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in later callbacks, so a non-Activity context throws; a
        // finishing Activity ends the request before any SDK work.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Any close button from an earlier banner is hidden before the new request starts.
        hideCloseBtn();

        if (!TTJHManagerHolder.getInstance().isSdkInit()) {
            TTJHManagerHolder.getInstance().initSDK(ctx,appid);
        }
        // Without a loaded SDK config the load waits for mSettingConfigCallback; true is still
        // returned because the request is pending.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadBannerAd();
        } else {
            log("load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return true;
    }

    GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 isTimeOut : " + isTimeOut);
            // The config can arrive after a timeout or after the Activity closes, so both are
            // checked before loading.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return ;
            }
            loadBannerAd();
        }
    };

    private void loadBannerAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx, pid);
                mTTUnifiedNativeAd.loadAd(getAdSlot(), mFeedAdListener);
            }
        });
    }


    /**
     * 设置素材 广告样式
     */
    private GMAdSlotNative getAdSlot() {
        // Width and height are raw screen pixels, so a rotated screen swaps them.
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);
        // The requested width is the shorter screen side converted to dp, so landscape uses the
        // height.
        int bannarSize = CommonUtil.px2dip(ctx, Math.min(width, height));

        if (width <= height) {
            TypeUtil.ObjectToInt(bannerScaleSize * 50);
        }


        // The 40 × 13 dp bottom-left layout is handed to the GDT slot option to position the ad
        // logo.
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
                .setImageAdSize(bannarSize,0)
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
            // A result that arrives after the timeout or while the Activity is finishing is
            // dropped without any notification.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first ad is used; an empty list or a null first entry counts as a failed
            // request.
            if (list == null || list.size() == 0 || list.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : "+ list.size());
            mTTNativeAd = list.get(0);
            mTTNativeAd.setNativeAdListener(mTTNativeAdListener);
            // Rendering is asynchronous, and the banner is attached only when onRenderSuccess
            // calls initView.
            mTTNativeAd.render();

            mTTNativeAd.setDislikeCallback((Activity) ctx, new GMDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a dislike reason clears the whole rootView, close button included,
                    // and reports the banner as closed.
                    log(" onSelected ");
                    //移除广告
                    if (rootView != null) {
                        rootView.removeAllViews();
                    }
                    notifyCloseAd();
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
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK error code and message are combined into the failure text.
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

        @Override
        public void onRenderFail(View view, String s, int i) {
            // A render failure is only logged; no failure is reported from here.
            log(" onRenderFail s : "+ s+"  i : "+i);
        }

        @Override
        public void onRenderSuccess(float v, float v1) {
            log(" onRenderSuccess v : "+ v + "  v1 : "+v1);
            initView();
        }
    };

    private void initView() {
        log(" initView 请求成功  ");
        // Success is reported before the views are built, so the framework is told the ad
        // succeeded even if the express view turns out to be null.
        notifyRequestAdSuccess();

        mTTNativeAdView = new FrameLayout(ctx);
        final View mFeedView = mTTNativeAd.getExpressView();
        // The white background fills any part of the frame that the express view does not cover.
        mTTNativeAdView.setBackgroundColor(Color.WHITE);
        if (mTTNativeAdView != null &&  mFeedView != null) {
            mTTNativeAdView.addView(mFeedView);

            RelativeLayout.LayoutParams adParams;
            // In portrait the banner spans the full screen width and is 50 dp times
            // bannerScaleSize tall (1.2 gives 60 dp); in landscape it is fixed at 320 × 50 dp.
            if (CommonUtil.getScreenWidth(ctx) < CommonUtil.getScreenHeight(ctx)) {
                // 竖屏布局
                adParams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ctx),
                        CommonUtil.dip2px(ctx, 50 * bannerScaleSize)); // 竖屏按照实际的宽进行等比例缩放来计算高度
            } else {
                adParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320),
                        CommonUtil.dip2px(ctx, 50)); // 保证为 320 * 50

            }
            log("szzzzzzzzzz"+bannerScaleSize);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            if (rootView != null) {
                // Clearing rootView first keeps only one banner in it; the ad is centred within
                // it.
                rootView.removeAllViews();
                rootView.addView(mTTNativeAdView,adParams);
            }
        }
        // 添加关闭按钮
        addCloseButton();
    }
    private void addCloseButton(){
        int imgid = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        // Without an "ic_ad_close" drawable resource no close button is added at all.
        if(imgid == -1){
            return;
        }
        Drawable d = ctx.getResources().getDrawable(imgid);
        final Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(d);
        closeBtn.setPadding(0,0,0, 0);
        RelativeLayout.LayoutParams clayoutRight = null;
        // Clicking clears rootView, the banner included, and reports the close.
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        // The button starts hidden and is shown only by the delayed runnable below.
        closeBtn.setVisibility(View.GONE);
        clayoutRight = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,
                20), CommonUtil.dip2px(ctx, 20));
        clayoutRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // isShowLeftCloseBtn chooses the top-left corner; otherwise the button goes top-right.
        if (isShowLeftCloseBtn) {//判断在左上角还是右上角
            clayoutRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            clayoutRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        clayoutRight.setMargins(0,0, 0,0);

        if (rootView != null) {
            rootView.addView(closeBtn, clayoutRight);
        }

        // In sham mode the button is still shown but has no listener and cannot be clicked.
        if(isShowShamBtn) {//如果配置了sham 为true，不做动作则要屏蔽叉叉按钮
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }
        // The delay is in seconds, so a value of 3 shows the button after 3000 ms.
        closeBtn.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);
    }
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Unregistering keeps a config arriving after cleanup from starting a new load.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        // Only the ad frame is removed from its parent; the close button stays in rootView.
        if (mTTNativeAdView != null) {
            ViewGroup viewGroup = (ViewGroup)mTTNativeAdView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mTTNativeAdView);
            }
        }
        if (mTTUnifiedNativeAd != null) {
            // The unified ad is destroyed so that the SDK releases its resources for this request.
            mTTUnifiedNativeAd.destroy();
        }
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
		TAG = adPlatConfig.platId+"------TTJH Express Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void onPause() {
        // Pause and resume are only logged; the SDK ad is not told about them.
        log(" onPause");
	}
	
	@Override
	public void onResume() {
		log(" onResume");
	}


}
