/*
 * Loads and shows a full-screen video ad as an interstitial through GMMediationAdSdk.
 * startRequestAd reads an app id and placement id from the configured id string, initializes the
 * shared SDK if needed, then runs loadAd either at once or later from the config callback. The
 * load callback marks the ad usable only once its media is cached, and both isLoaded and
 * startShowAd require that flag plus isReady(). Show-time events go to the base class notify
 * methods, and onFinishClearCache clears the flag, unregisters the config callback and destroys
 * the ad.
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
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

public class TTJHFSVideoAdapter extends DAUVideoIntersAdapter{

    public final static boolean IS_VIDEO_INTERS =true;
    private GMFullVideoAd mTTFullVideoAd;

    private String appid;
    private String pid;
    /**
     * Start time of the current load, used only to log elapsed milliseconds.
     */
    private long mTime;
    /**
     * Set true only in onFullVideoCached; cleared at each new load, on load failure and on
     * teardown.
     */
    private boolean isLoadSuccess = false;

    public static final int ADPLAT_ID = 730;

    /**
     * Rebuilt from adPlatConfig.platId on every log call, so this value only holds until the first
     * log.
     */
    private static String TAG = ADPLAT_ID+"------TTJH Full Screen Video Inters ";
    public TTJHFSVideoAdapter(Context ctx, DAUInterstitialConfig adPlatConfig, DAUAdPlatDistribConfig adzConfig, DAUInterstitialCoreListener ttJHAdapterListener) {
        super(ctx, adPlatConfig, adzConfig,ttJHAdapterListener);
    }

    /**
     * 请求广告信息
     */
    @Override
    public boolean startRequestAd() {
        boolean isSuccess = false;
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        // Example: "123,456" gives appid "123" and pid "456"; "123," splits to one element because
        // split drops trailing empty strings, so the method returns false.
        String adId = adPlatConfig.adIdVals;
        String[] ids = adId.split(",");
        if (ids.length < 2) {
            return false;
        } else {
            appid = ids[0];
            pid = ids[1];
            isSuccess = true;
        }

        log("appid : " + appid);
        log("pid : " + pid);

        // Catches ",456", which splits into an empty appid and "456".
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            isSuccess = false;
            return isSuccess;
        }

        // The shared holder makes SDK initialization happen only when it is not yet done.
        if (TTJHManagerHolder.getInstance().isSdkInit()==false) {
            TTJHManagerHolder.getInstance().initSDK(ctx,appid);
        }

        // When the config is missing, loading waits for mSettingConfigCallback, yet true is still
        // returned: success means the request started, not that an ad is ready.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {

            log("load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return isSuccess;
    }

    /**
     * Starts the deferred load once the SDK config arrives; unregistered in onFinishClearCache.
     */
    GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //加载广告
            log("load ad 在config 回调中加载广告 ");

            loadAd();
        }
    };

    private void loadAd() {
        // Reset so the state of a previous ad cannot make isLoaded true for the new one.
        isLoadSuccess = false;

        mTime = System.currentTimeMillis();
        // Each load replaces the previous ad object, and ctx must be an Activity for this cast.
        mTTFullVideoAd = new GMFullVideoAd((Activity)ctx,pid);
        mTTFullVideoAd.loadAd(getAdSlot(), new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                // Callbacks that arrive after the Activity is finishing are dropped without
                // notifying the listener.
                if (ctx == null || ((Activity)ctx).isFinishing() ){
                    return;
                }
                isLoadSuccess = false;
                String msg = "paramInt : "+adError.code+" paramString : "+adError.message;

                log(" 请求失败 msg : "+msg);
                //请求广告失败
                notifyRequestAdFail(msg);
            }

            /**
             * 视频广告素材加载到账后
             * 该回调表示广告物料加载完成
             */
            @Override
            public void onFullVideoAdLoad() {
                // Only logs; success is not reported until the media is cached.
                log(" 请求成功 : "+(System.currentTimeMillis() - mTime));
            }

            /**
             * 视频广告缓存到账后
             * 该回调表示广告图片、视频文件已经下载到本地，videoAd.showFullAd(Activity) 可直接播放
             */
            @Override
            public void onFullVideoCached() {
                if (ctx == null || ((Activity)ctx).isFinishing() ){
                    return;
                }
                // Set before notifying, so a listener that checks isLoaded right away sees true.
                isLoadSuccess = true;
                //请求广告回调接口
                notifyRequestAdSuccess();
                log(" 缓存请求成功 : "+(System.currentTimeMillis() - mTime));
            }
        });
    }

    private GMAdSlotFullVideo getAdSlot() {
        // Taken from the current configuration, so the slot matches the screen orientation at load
        // time.
        int mOrientation = ctx.getResources().getConfiguration()
                .orientation;

        return new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setUserID("user123")//用户id
                .setOrientation(mOrientation)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setBidNotify(true)//是否需要在准备成功或渲染失败时回调金额以及失败原因
                .build();
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing() ){
            return;
        }

        ( (Activity)ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked again on the UI thread because state can change before the Runnable
                // runs; if the ad is not ready, nothing is shown and nothing is notified.
                if (mTTFullVideoAd != null && mTTFullVideoAd.isReady()&&isLoadSuccess) {
                    // Attached just before showing, so show events reach
                    // mFullScreenVideoAdListener.
                    mTTFullVideoAd.setFullVideoAdListener(mFullScreenVideoAdListener);
                    mTTFullVideoAd.showFullAd((Activity) ctx);
                }
            }
        });
    }

    /**
     * 判断广告是否缓存完成
     */
    @Override
    public boolean isLoaded() {
        if (mTTFullVideoAd != null && mTTFullVideoAd.isReady() && isLoadSuccess){
            return true;
        }
        return false;
    }

    /**
     * 销毁广告以及资源释放
     */
    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        if (mFullScreenVideoAdListener != null){
            mFullScreenVideoAdListener = null;
        }
        // Stops a pending config callback from starting a load after teardown.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTFullVideoAd != null){
            mTTFullVideoAd.destroy();
        }
    }

    /**
     * 在规定时间内广告请求接口无回调
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    GMFullVideoAdListener mFullScreenVideoAdListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShowFail(@NonNull AdError adError) {
        }

        @Override
        public void onFullVideoAdShow() {
            log(" 展示广告");
            // Stays null when no eCPM is available, and null is then passed to notifyShowAd.
            String ecpmPrice = null;
            if (mTTFullVideoAd != null
                    && mTTFullVideoAd.getShowEcpm() != null) {
                // Example: preEcpm "250" becomes 250 / 100 = 2.5, which is then passed on as a
                // string.
                double price = TypeUtil.ObjectToDouble(mTTFullVideoAd.getShowEcpm()
                        .getPreEcpm())/100;
                ecpmPrice = TypeUtil.ObjectToString(price);
            }
            //展示广告回调
            notifyShowAd(ecpmPrice);
        }

        @Override
        public void onFullVideoAdClick() {
            log(" onAdVideoBarClick 点击下载广告");

            //广告点击回调
            notifyClickAd();
        }

        @Override
        public void onFullVideoAdClosed() {
            log(" 关闭广告");
            //广告关闭回调
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
        }

        @Override
        public void onVideoError() {
            log(" onVideoError");
            //广告播放错误回调
            notifyShowAdError(0, "onVideoError");
            //关闭广告回调接口
            notifyCloseAd();
        }

        @Override
        public void onSkippedVideo() {
            log(" onSkippedVideo 点击跳过");
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
        }
    };


    private void log(String msg) {
        // TAG is rebuilt on each call so that log lines carry the configured platId.
        TAG = adPlatConfig.platId + "------TTJH Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG +msg);
    }


}
