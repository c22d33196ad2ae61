/*
 * Connects one mediation-SDK full-screen interstitial placement to the DAU interstitial framework.
 * startRequestAd parses the ids and initialises the SDK through TTJHManagerHolder. It then loads
 * at once, or defers loadAd until the SDK config callback fires. Readiness is reported only once
 * the material is cached, and that callback alone sets isLoadSuccess. isLoaded and startShowAd
 * check that flag together with the SDK's isReady. Show, click, close and video-error events
 * return through mInteractionAdListener. ctx must be an Activity, since it is cast to one for
 * loading and showing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

/**
 * 穿山甲聚合插屏全屏
 */
public class TTJHInterstitialFullAdapter extends DAUInterstitialAdapter {

    // 广告平台id
    public static final int ADPLAT_ID = 803;
    /**
     * log() replaces this with the configured platId before every message, and it is read nowhere
     * else, so this initial prefix is never printed.
     */
    private String TAG = ADPLAT_ID + "------TTJH Full Inters ";

    private String appid;
    private String pid;
    /**
     * Becomes true only in onInterstitialFullCached, and is cleared by loadAd, load failure and
     * onFinishClearCache.
     */
    private boolean isLoadSuccess = false;
    private GMInterstitialFullAd mInterstitialAd;
    private long mTime;



    public TTJHInterstitialFullAdapter(Context context, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(context, adsConfig, adPlatConfig, adsListener);
    }

    /**
     * Expects adIdVals as "appid,pid": "5001,9002" sets appid 5001 and pid 9002. A single entry
     * such as "5001" or "5001," returns false before the SDK is touched, because trailing empty
     * strings are dropped by split. An empty first entry, as in ",9002", fails the emptiness check
     * below.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        String[] sids = adPlatConfig.adIdVals.split(",");
        if (sids.length < 2) return false;
        appid = sids[0];
        pid = sids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (!TextUtils.isEmpty(appid)
                && !TextUtils.isEmpty(pid)) {

            if (!TTJHManagerHolder.getInstance().isSdkInit()) {
                TTJHManagerHolder.getInstance().initSDK(ctx, appid);
            }

            // With no loaded config, the load waits for mSettingConfigCallback.configLoad, and
            // true is still returned to the caller.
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
     * Replaces any previous ad object and clears the success flag first, so isLoaded stays false
     * until the new material is cached.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();
        mInterstitialAd = new GMInterstitialFullAd( (Activity) ctx, pid);
        mInterstitialAd.loadAd(getAdSlot(), new GMInterstitialFullAdLoadCallback() {
            //广告物料加载成功的回调
            @Override
            public void onInterstitialFullAdLoad() {
                // Only logs the elapsed milliseconds; success is not reported until the cached
                // callback runs.
                log(" onInterstitialFullAdLoad : " +(System.currentTimeMillis() - mTime));

            }
            //广告物料缓存成功，在此回调执行广告展示
            @Override
            public void onInterstitialFullCached() {
                // Unlike the failure callback below, this reports success without checking whether
                // the Activity is finishing.
                log(" onInterstitialFullCached 请求成功 : " +(System.currentTimeMillis() - mTime));
                isLoadSuccess = true;
                notifyRequestAdSuccess();
            }

            //广告物料加载失败回调，失败原因adError中有：errCode，errMsg
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // A failure arriving after the Activity started finishing is dropped and not
                // reported.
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
     * Requests a fixed 600 by 600 image size, half volume, a user id, a reward name with amount 1,
     * orientation value 1 and bid notification.
     */
    private GMAdSlotInterstitialFull getAdSlot() {
        return new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)//设定音量大小
                .setUserID("user123")//用户id
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setOrientation(1)//视频播放方向
                .setBidNotify(true)
                .build();
    }

    /**
     * Skips everything when the Activity is gone or finishing. Otherwise readiness is rechecked on
     * the UI thread, and the listener is set just before showAd. A not-ready ad produces no show
     * and no report.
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
                        mInterstitialAd.setAdInterstitialFullListener(mInteractionAdListener);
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
     * Resets the success flag, unregisters the config callback so a deferred load no longer waits
     * on it, and destroys the current ad object.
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

    /**
     * Hands a request timeout to the base class's finish(); no SDK call is made here.
     */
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
    GMInterstitialFullAdListener mInteractionAdListener = new GMInterstitialFullAdListener() {
        //广告展示
        @Override
        public void onInterstitialFullShow() {
            log(" 展示广告");
            //展示广告，并上报展示
            String ecpm = null;
            if (mInterstitialAd != null && mInterstitialAd.getShowEcpm() != null){
                // The pre-eCPM is divided by 100 before it is reported, so 1234 becomes 12.34. A
                // null eCPM object leaves the reported value null.
                ecpm = TypeUtil.ObjectToString(TypeUtil.ObjectToDouble(mInterstitialAd.getShowEcpm().getPreEcpm()) / 100);
            }
            notifyShowAd(ecpm);

        }

        @Override
        public void onInterstitialFullShowFail(@NonNull AdError adError) {
            log(" onInterstitialShowFail");
            // A failed show is reported as error code 0 followed by a close, so the framework
            // always sees the cycle end.
            notifyShowAdError(0,"onInterstitialShowFail");
            notifyCloseAd();
        }
        //广告关闭回调
        @Override
        public void onInterstitialFullClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }
        //广告点击
        @Override
        public void onInterstitialFullClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
        }

        @Override
        public void onVideoError() {
            log(" onVideoError");
            // A video error is handled like a failed show: an error with code 0, then a close.
            notifyShowAdError(0,"onVideoError");
            notifyCloseAd();
        }

        // Skip, open, leave-application, video-complete and reward-verify events are only logged.
        @Override
        public void onSkippedVideo() {
            log(" onSkippedVideo");
        }

        @Override
        public void onAdOpened() {
            log(" onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            log(" onAdLeftApplication");
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
            log(" onRewardVerify");
        }
    };


    /**
     * Rebuilds TAG from adPlatConfig.platId on every call, so each log line carries the configured
     * platform id.
     */
    private void log(String message) {
        TAG = adPlatConfig.platId + "------TTJH Full Inters ";
        DAULogger.LogDByDebug(TAG + message);

    }


    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }
}
