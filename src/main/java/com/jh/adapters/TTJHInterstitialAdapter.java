/*
 * Connects one mediation-SDK interstitial placement to the DAU interstitial framework.
 * startRequestAd reads the app and placement ids and initialises the SDK through
 * TTJHManagerHolder. It then calls loadAd at once, or waits for the SDK config callback to call
 * it. The load callbacks set isLoadSuccess and report through notifyRequestAdSuccess or
 * notifyRequestAdFail. isLoaded and startShowAd need that flag and the SDK's own isReady, and
 * show, click and close events come back through mInteractionAdListener. ctx is cast to Activity
 * throughout, so it must be one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

/**
 * 穿山甲聚合插屏
 */
public class TTJHInterstitialAdapter extends DAUInterstitialAdapter {

    // 广告平台id
    public static final int ADPLAT_ID = 729;
    /**
     * log() overwrites this with the configured platId before every message, and nothing else
     * reads it, so the ADPLAT_ID prefix set here never reaches the log.
     */
    private String TAG = ADPLAT_ID + "------TTJH Inters ";

    private String pid;
    /**
     * Set true only by the load-success callback, and cleared by loadAd, load failure and
     * onFinishClearCache; both isLoaded and startShowAd depend on it.
     */
    private boolean isLoadSuccess = false;
    private GMInterstitialAd mInterstitialAd;
    private long mTime;



    public TTJHInterstitialAdapter(Context context, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(context, adsConfig, adPlatConfig, adsListener);
    }

    /**
     * Returns true when a load was started or deferred, and false when the ids are unusable.
     * adIdVals is read as "appid,pid": "5001,9002" gives appid 5001 and pid 9002. "5001" or
     * "5001," splits to one element, because Java drops trailing empty strings, so it returns
     * false before any SDK call.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        String[] sids = adPlatConfig.adIdVals.split(",");
        if (sids.length < 2) return false;
        String appid = sids[0];
        pid = sids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (!TextUtils.isEmpty(appid)
                && !TextUtils.isEmpty(pid)) {

            if (!TTJHManagerHolder.getInstance().isSdkInit()) {
                TTJHManagerHolder.getInstance().initSDK(ctx, appid);
            }

            // Without a loaded SDK config the load is deferred: the callback is registered, and
            // its configLoad later runs loadAd with the saved pid. The method still returns true.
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

    /**
     * Builds a fresh ad object on every call, replacing the previous one. It clears the success
     * flag first, so isLoaded is false while the request is in flight.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();
        mInterstitialAd = new GMInterstitialAd( (Activity) ctx, pid);
        mInterstitialAd.loadAd(getAdSlot(), new GMInterstitialAdLoadCallback() {
            //广告物料加载成功的回调，表示广告准备就绪
            @Override
            public void onInterstitialLoad() {
                // A result that arrives after the host Activity started finishing is dropped, with
                // no success or failure reported.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log(" 请求成功 : " +(System.currentTimeMillis() - mTime));
                    isLoadSuccess = true;
                    notifyRequestAdSuccess();
                }
            }
            //广告物料加载失败回调，失败原因adError中有：errCode，errMsg
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    isLoadSuccess = false;
                    String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
                    log(" 请求失败 msg : " + msg);
                    notifyRequestAdFail(msg);

                }
            }
        });
    }

    /**
     * Asks for a square image ad whose side is the screen width less 50 px, converted to dp. On a
     * 1080 px wide screen, 1030 px goes through CommonUtil.px2dip and is used for both width and
     * height.
     */
    private GMAdSlotInterstitial getAdSlot() {
        int width = BaseActivityHelper.getScreenWidth(ctx) - 50;
        int dp_w = CommonUtil.px2dip(UserAppHelper.curApp(),width);
        return new GMAdSlotInterstitial.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(dp_w, dp_w) //dp
                .setVolume(0.5f)//设定音量大小
                .setBidNotify(true)
                .build();
    }


    /**
     * Does nothing if the Activity is gone or finishing. Otherwise the readiness check and the
     * show run on the UI thread, and the listener is attached just before showAd. If the ad is not
     * ready at that point, nothing is shown or reported.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mInterstitialAd != null
                            && mInterstitialAd.isReady()
                            && isLoadSuccess) {
                        mInterstitialAd.setAdInterstitialListener(mInteractionAdListener);
                        mInterstitialAd.showAd((Activity) ctx);
                    }
                }

            });
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isReady() && isLoadSuccess;
    }

    /**
     * Clears the success flag so isLoaded turns false, unregisters the config callback so a
     * deferred load no longer waits on it, and destroys the ad object.
     */
    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        if (mInteractionAdListener != null) {
            mInteractionAdListener = null;
        }
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };
    GMInterstitialAdListener mInteractionAdListener = new GMInterstitialAdListener() {
        //广告展示
        @Override
        public void onInterstitialShow() {
            log(" 展示广告");
            //展示广告，并上报展示
            String ecpm = null;
            // The pre-eCPM is divided by 100 before it is reported: 1234 becomes 12.34. If no eCPM
            // info exists, notifyShowAd receives null.
            if (mInterstitialAd != null && mInterstitialAd.getShowEcpm() != null){
                ecpm = TypeUtil.ObjectToString(TypeUtil.ObjectToDouble(mInterstitialAd.getShowEcpm().getPreEcpm()) / 100);
            }
            notifyShowAd(ecpm);

        }

        @Override
        public void onInterstitialShowFail(@NonNull AdError adError) {
            log(" onInterstitialShowFail");
            // A failed show is reported as error code 0 followed by a close, so the framework sees
            // the ad cycle end either way.
            notifyShowAdError(0,"onInterstitialShowFail");
            notifyCloseAd();
        }
        //广告关闭回调
        @Override
        public void onInterstitialClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }
        @Override
        public void onInterstitialAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdOpened() {
            log(" onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            log(" onAdLeftApplication");
        }

    };


    /**
     * Rebuilds TAG from adPlatConfig.platId on every call, so the log prefix follows the
     * configured platform id.
     */
    private void log(String message) {
        TAG = adPlatConfig.platId + "------TTJH Inters ";
        DAULogger.LogDByDebug(TAG + message);

    }


    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }
}
