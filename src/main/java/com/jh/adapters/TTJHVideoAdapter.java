/*
 * Loads and shows a rewarded video through the com.bytedance.msdk mediation SDK. startRequestAd
 * takes the app id and placement id from the config and initialises the SDK once. It calls loadAd
 * at once if the SDK config is already loaded, and otherwise registers mSettingConfigCallback so
 * that configLoad starts the load later. Readiness is reported only when the video is cached, and
 * loadSuccess together with isReady gates both isLoaded and startShowAd. The rewarded listener,
 * attached at show time, turns playback events into notify calls with an eCPM value, and
 * onFinishClearCache undoes the callback registration and destroys the ad.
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
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

/**
 * 穿山甲聚合激励视频
 */
public class TTJHVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 729;
    private String TAG = ADPLAT_ID + "------TTJH Video ";

    private String appid;
    private String pid;
    /**
     * Set only by the cached callback, and cleared on load failure or cache clearing.
     */
    private boolean loadSuccess = false;
    /**
     * Reset at each load so success is notified at most once per load.
     */
    private boolean isRequestBack = false;
    /**
     * Start time of the current load, used to log elapsed milliseconds.
     */
    private long mTime;
    private GMRewardAd mttRewardAd;

    public TTJHVideoAdapter(Context ctx, DAUVideoConfig params, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, params, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        // Only the first two segments are used, so "a,p,x" gives appid "a" and pid "p"; unlike the
        // splash adapter, "/" is not split.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        appid = ids[0];
        pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (!TTJHManagerHolder.getInstance().isSdkInit()) {
            TTJHManagerHolder.getInstance().initSDK(ctx, appid);
        }

        // Loading has to wait for the SDK config; otherwise the callback starts loadAd once the
        // config arrives.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            log("load ad 当前config配置不存在，正在请求config配置....");
            //注册配置请求回调的callback，在配置配置请求完成时回调
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }

        return true;
    }

    //在config 回调中加载广告
    GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    private void loadAd() {
        isRequestBack = false;
        mTime = System.currentTimeMillis();
        // Each load creates a new GMRewardAd, and ctx must be an Activity.
        mttRewardAd = new GMRewardAd((Activity) ctx, pid);  //创建广告实例对象
        mttRewardAd.loadAd(getAdSlot(), new GMRewardedAdLoadCallback() {   //加载广告
            @Override
            public void onRewardVideoLoadFail(AdError paramAdError) { //激励视频广告加载失败
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Clearing this makes isLoaded false after a failed reload.
                loadSuccess = false;
                String str = "paramInt : " + paramAdError.code + " paramString : " + paramAdError.message;
                log(" 请求失败 " + "msg : " + str);

                notifyRequestAdFail(str);
            }


            @Override
            public void onRewardVideoAdLoad() { //激励视频加载完成
                // Only logs here, because success is reported once the video is cached, not when
                // it is merely loaded.
                log(" 请求成功，待缓存 : " + (System.currentTimeMillis() - mTime));
            }

            @Override
            public void onRewardVideoCached() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                log(" onRewardVideoCached....缓存成功 : " + (System.currentTimeMillis() - mTime));

                // Guards against a repeated cached callback calling notifyRequestAdSuccess twice.
                if (isRequestBack) {
                    return;
                }
                isRequestBack = true;

                loadSuccess = true;
                notifyRequestAdSuccess();


            }
        });
    }

    private GMAdSlotRewardVideo getAdSlot() {
        // The slot is rebuilt on every load, so the orientation reflects the configuration at load
        // time.
        int orientation = ctx.getResources().getConfiguration().orientation;
        return new GMAdSlotRewardVideo.Builder()
                .setMuted(true) //对广告静音
                .setVolume(0.0f) //广告的初始音量
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())//优量汇平台个性化参数设置
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())//百度平台个性化参数设置
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID("user123")//用户id
                .setUseSurfaceView(false) //不使用SurfaceView播放视频
                .setOrientation(orientation)//设置期望视频播放的方向
                .setBidNotify(true) //是否开启竞价回调的功能
                .build();
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same three conditions as isLoaded; if any fails, nothing is shown and no
                // callback is sent.
                if (mttRewardAd != null && mttRewardAd.isReady() && loadSuccess) {
                    // The listener is attached only at show time, so playback events come only
                    // from the ad being shown.
                    mttRewardAd.setRewardAdListener(mRewardVideoAdListener);
                    mttRewardAd.showRewardAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // True only after the cached callback, while the SDK still reports the ad as ready.
        return mttRewardAd != null && mttRewardAd.isReady() && loadSuccess;
    }

    @Override
    public void onFinishClearCache() {
        loadSuccess = false;
        // Unregistering keeps a later config load from starting loadAd after cleanup.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);

        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }

    }

    @Override
    public void requestTimeOut() {

    }

    GMRewardedAdListener mRewardVideoAdListener = new GMRewardedAdListener() {
        @Override
        public void onVideoError() {
            log(" onVideoError");
            notifyShowAdError(0, "onVideoError");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedAdShowFail(@NonNull AdError adError) {
            log(" onVideoError");
            notifyShowAdError(0, "onVideoError");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

            // Stays null when the SDK gives no show eCPM, and null is passed on as is.
            String ecpm = null;
            if(null != mttRewardAd && null != mttRewardAd.getShowEcpm()){
                // The pre-eCPM is divided by 100, so a value of 250 becomes 2.5 before conversion
                // to string.
                ecpm = TypeUtil.ObjectToString(TypeUtil.ObjectToDouble(mttRewardAd.getShowEcpm().getPreEcpm())  / 100);
                log(" get ecpm " + ecpm);
            }

            log("视频奖励 onReward : " + ecpm);
            notifyVideoRewarded(ecpm);
        }

        @Override
        public void onSkippedVideo() {
            log(" onSkippedVideo");
        }

        @Override
        public void onRewardedAdShow() {
            log(" 展示广告" );
            // Show and click are dropped if the activity is finishing, but close and completion
            // are always forwarded.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String ecpm = null;
            if(null != mttRewardAd && null != mttRewardAd.getShowEcpm()){
                ecpm = TypeUtil.ObjectToString(TypeUtil.ObjectToDouble(mttRewardAd.getShowEcpm().getPreEcpm())  / 100);
                log(" get ecpm " + ecpm);
            }

            notifyVideoStarted(ecpm);
        }

        @Override
        public void onRewardClick() {
            log(" 点击广告" );
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            notifyClickAd();
        }

        @Override
        public void onRewardedAdClosed() {
            log(" 关闭广告 " );
            notifyCloseVideoAd();
        }


        /**
         * 广告播放完毕
         */
        @Override
        public void onVideoComplete() {
            log(" 播完广告" );
            notifyVideoCompleted();
        }
    };


    private void log(String str) {
        // Rebuilds TAG from the configured platId on each call, like the splash adapter but on an
        // instance field.
        TAG = adPlatConfig.platId + "------TTJH Video ";
        DAULogger.LogDByDebug(TAG + str);
    }
}
