/*
 * Shows a native express ad from the com.bytedance.msdk mediation SDK as an interstitial.
 * startRequestAd reads an app id and a placement id from the config and initializes the SDK once.
 * It then loads at once, or waits for the SDK config callback before loadAd runs. The load
 * callback keeps the first returned ad, attaches the express listener and renders it; only a
 * successful render marks the ad loaded and reports success. startShowAd then builds, on the UI
 * thread, a dimmed full-screen overlay holding the ad view and a delayed close button, and closeAd
 * or the dislike callback removes that overlay and reports the close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.uplain.srgzjh.R;

import java.util.List;

public class TTJHExpressIntersAdapter extends DAUInterstitialAdapter {

    /**
     * Loader made anew by each loadAd call; onFinishClearCache destroys it.
     */
    private GMUnifiedNativeAd mTTUnifiedNativeAd;
    /**
     * Ad from the last successful load; initView reads its express view, so a load must have
     * succeeded before a show.
     */
    private GMNativeAd mTTNativeAd;
    /**
     * Container for the ad view; its fixed id lets the close button align to it inside the
     * RelativeLayout.
     */
    private FrameLayout mTTNativeAdView;
    private String pid;
    private Button close;
    public final static int ADPLAT_ID = 731;
    /**
     * Rebuilt from adPlatConfig.platId on every log call, so this initial value is only used until
     * the first log.
     */
    private String TAG = ADPLAT_ID + "------TTJH Express Inters ";
    /**
     * Set true only in onRenderSuccess; loadAd, a load failure and onFinishClearCache reset it,
     * and isLoaded returns it as is.
     */
    private boolean isLoadSuccess = false;
    /**
     * Start time of the current load, used only to log elapsed milliseconds.
     */
    private long mTime;

    /**
     * Overlay added to the activity; set back to null once closeAd or the dislike callback removes
     * it from its parent.
     */
    private RelativeLayout rootLayout = null;


    public TTJHExpressIntersAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }


    /**
     * Returns true when a load has started or is waiting on the config callback, and false when
     * the ids are bad or the device is refused.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : "+adPlatConfig.platId);
        String adIdVal = adPlatConfig.adIdVals;
        // adIdVals is expected as "appid,pid": "a,b" gives appid "a" and pid "b", and a lone "a"
        // gives one element and returns false with no request. Fields after the second are
        // ignored.
        String adids[] = adIdVal.split(",");
        if (adids.length < 2) {
            return false;
        }
        String appid = adids[0];
        pid = adids[1];
        log("appid : "+appid);
        log("pid : "+pid);
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

            // Tablets below API 24 get no request.
            if (DevicesUtils.isTabletDevice(ctx) && Build.VERSION.SDK_INT < 24) {
                log("屏蔽7.0 以下平板广告请求");
                return false;
            }

            if (!TTJHManagerHolder.getInstance().isSdkInit())
                TTJHManagerHolder.getInstance().initSDK(ctx, appid);
            // Without a loaded SDK config, loading is deferred to mSettingConfigCallback, which
            // calls loadAd when the config arrives.
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                log("load ad 当前config配置不存在，正在请求config配置....");
                GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
            }

            return true;
        }

        return false;
    }

    GMSettingConfigCallback mSettingConfigCallback= new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    /**
     * Clears the loaded flag first, so isLoaded stays false until this request renders.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();
        mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx, pid);
        mTTUnifiedNativeAd.loadAd(getAdSlot(), mFeedAdListener);
    }

    private GMAdSlotNative getAdSlot() {
        // Places the native ad logo, 40 by 13 dp, at the bottom-left through the GDT slot option.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx,40), CommonUtil.dip2px(ctx,13), Gravity.BOTTOM | Gravity.LEFT);
        GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(lp);
        // Asks for one ad of style type 1, with an image size of 640 wide and 0 high, and with bid
        // notification on.
        return new GMAdSlotNative.Builder()
                .setGMAdSlotGDTOption(builder.build())
                .setAdStyleType(1)
                .setImageAdSize(640, 0)
                .setBidNotify(true)
                .setAdCount(1)
                .build();
    }

    /**
     * Needs ctx to be an Activity, because it calls addContentView, and needs mTTNativeAd to have
     * loaded.
     */
    private void initView() {
        log(" initView 请求成功  " );
        rootLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity)ctx).addContentView(rootLayout, rootParams);

        // Black at alpha 160 of 255 dims the screen behind the ad.
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the overlay, so views under it get none.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTTNativeAdView = new FrameLayout(ctx);
        mTTNativeAdView.setId(5001);
        View adView = mTTNativeAd.getExpressView();
        mTTNativeAdView.addView(adView);
        // Width is the screen width less 20, and the container is centered in the overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                CommonUtil.getScreenWidth(ctx)-20,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        rootLayout.addView(mTTNativeAdView, params);
        mTTNativeAdView.setBackgroundColor(Color.WHITE);

        //设置关闭按钮
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,22), CommonUtil.dip2px(ctx,22));
        // The 22 dp button sits on the ad container's top edge, aligned to its left or its right
        // side as the flag chooses.
        if(isShowLeftCloseBtn){
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT,mTTNativeAdView.getId());
        }else {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,mTTNativeAdView.getId());
        }
        layoutParams.addRule(RelativeLayout.ALIGN_TOP,mTTNativeAdView.getId());
        Drawable drawable =ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        close = new Button(ctx);
        close.setBackgroundDrawable(drawable);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // The button starts hidden and appears after delay_show_closeButton seconds; a value of 3
        // posts the runnable with 3000 ms.
        close.setVisibility(View.GONE);
        // With this flag set, the listener is removed and the button is not clickable, so it shows
        // but a tap does nothing.
        if(isShowShamBtn){
            log(" 设置 sham 关闭按钮");
            close.setOnClickListener(null);
            close.setClickable(false);
        }
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(close!=null){
                    log(" 关闭按钮显示");
                    close.setVisibility(View.VISIBLE);
                }

            }
        },delay_show_closeButton*1000 );

        // Added after the ad container, so it is drawn above it.
        rootLayout.addView(close,layoutParams);

    }

    /**
     * rootLayout is only set to null when it had a parent. The cache is then cleared and the close
     * reported, whether or not an overlay was present.
     */
    public void closeAd(){
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
                rootLayout = null;
            }
        }

        log("onADClosed");
        onFinishClearCache();
        notifyCloseAd();
    }
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Returns without notifying anything if there is no context or the activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });

    }

    @Override
    public boolean isLoaded() {
        return isLoadSuccess;
    }

    GMNativeAdLoadCallback mFeedAdListener = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> ads) {
            // A result that arrives after the activity began finishing is dropped without any
            // notification.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功 : "+(System.currentTimeMillis()-mTime));
            // A null or empty list, or a null first ad, is reported as a failed request.
            if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            mTTNativeAd = ads.get(0);
            mTTNativeAd.setNativeAdListener(mTTNativeAdListener);
            // Success is not reported here; it waits for onRenderSuccess.
            mTTNativeAd.render();

            // Removes the overlay and reports a close, but unlike closeAd it does not call
            // onFinishClearCache.
            mTTNativeAd.setDislikeCallback((Activity) ctx, new GMDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    log(" onSelected ");
                    if (rootLayout != null) {
                        ViewGroup parent = (ViewGroup) rootLayout.getParent();
                        if (parent != null) {
                            parent.removeView(rootLayout);
                            rootLayout = null;
                        }
                    }
                    notifyCloseAd();
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onCancel() {
                    log(" onCancel ");
                }

                @Override
                public void onRefuse() {
                    log(" onRefuse ");
                }
            });
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoadSuccess = false;
            // The message joins the SDK error code and text for the failure report.
            String msg = "paramInt : " + adError.code + " " +
                    "paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    //创建信息流广告交互类
    GMNativeExpressAdListener mTTNativeAdListener = new GMNativeExpressAdListener() {
        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
            String ecpm = null;
            if(mTTNativeAd!=null&&mTTNativeAd.getShowEcpm()!=null){
                // The pre-ecpm is divided by 100 before it is reported, so a value of 250 becomes
                // 2.5.
                ecpm = TypeUtil.ObjectToString(TypeUtil.ObjectToDouble(mTTNativeAd.getShowEcpm().getPreEcpm())/100);
                log(" get ecpm "+ecpm);

            }
            notifyShowAd(ecpm);
        }

        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            log(" onRenderFail s : "+s +"  i : "+i);
        }

        @Override
        public void onRenderSuccess(float width, float height) {
            log(" onRenderSuccess v : "+width +"  v1 : "+height);
            // Only here does the ad count as loaded, so a load whose render never succeeds reports
            // no success.
            isLoadSuccess = true;
            notifyRequestAdSuccess();

        }
    };
    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTUnifiedNativeAd != null) {
            mTTUnifiedNativeAd.destroy();
        }
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
    }

    @Override
    public void requestTimeOut() {
        // Delegates to finish from the base adapter.
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Uses the current platId, so the log prefix follows config changes.
        TAG = adPlatConfig.platId + "------TTJH Express Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean reLoadByConfigChang() {
        // Always true.
        return true;
    }
}
