/*
 * Loads and shows a rewarded video through the com.bytedance.msdk TTRewardAd API. startRequestAd
 * splits the config into an app id and a placement id, initializes the SDK once through
 * TTJHManagerHolder, and loads at once or after the config callback. Success is reported only when
 * the video is cached, once per load. startShowAd plays the video on the UI thread if it is ready
 * and cached, and mRewardListener forwards start, click, completion, reward and close events.
 * mVideoClose is cleared at show and set again in onResume, so each shown video reports its close
 * once.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class TTJHExpressVideoAdapter extends DAUVideoAdapter {

    public final static int ADPLAT_ID = 731;
    private String TAG = ADPLAT_ID + "------TTJH Express Video ";
    private TTRewardAd mttRewardAd;

    private String appid;
    private String pid;
    /**
     * Set true by the cached callback and false by a load failure or onFinishClearCache; isLoaded
     * and startShowAd both require it.
     */
    private boolean loadSuccess = false;
    private boolean mReward = false;
    /**
     * Guards against a second cached callback for one load; loadAd resets it.
     */
    private boolean isRequestBack = false;
    /**
     * False only while a shown video has not yet reported its close.
     */
    private boolean mVideoClose = true;
    private long mTime;

    public TTJHExpressVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : "+adPlatConfig.platId);
        String adIdVal = adPlatConfig.adIdVals;
        // Same "appid,pid" format as the interstitial adapter; fewer than two fields returns
        // false.
        String adids[] = adIdVal.split(",");
        if (adids.length < 2) {
            return false;
        }
        appid = adids[0];
        pid = adids[1];
        log("appid : "+appid);
        log("pid : "+pid);
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

            if (!TTJHManagerHolder.getInstance().isSdkInit())
                TTJHManagerHolder.getInstance().initSDK(ctx, appid);
            if (TTMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                log("load ad 当前config配置不存在，正在请求config配置....");
                TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
            }

            return true;
        }

        return false;
    }

    TTSettingConfigCallback mSettingConfigCallback= new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    private void loadAd() {
        isRequestBack = false;
        mTime = System.currentTimeMillis();
        mttRewardAd = new TTRewardAd((Activity) ctx, pid);
        mttRewardAd.loadRewardAd(getAdSlot(), new TTRewardedAdLoadCallback() {

            // Load without caching is only logged; success is reported when the video is cached.
            @Override
            public void onRewardVideoAdLoad() {
                log(" 请求成功，待缓存 : "+(System.currentTimeMillis()-mTime));
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                loadSuccess = false;
                String msg = "paramInt : " + adError.code + " " +
                        "paramString : " + adError.message;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }

            @Override
            public void onRewardVideoCached() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log(" onRewardVideoCached....缓存成功 : "+(System.currentTimeMillis()-mTime));
                // Any further cached callback for the same load is ignored, so success is reported
                // once.
                if(isRequestBack){
                    return;
                }
                isRequestBack = true;
                loadSuccess = true;
                notifyRequestAdSuccess();
            }
        });


    }

    private AdSlot getAdSlot() {
        TTVideoOption videoOption = new TTVideoOption.Builder()
                .setMuted(true)
                .setAdmobAppVolume(0.0f)
                .build();
        //屏幕方向
        int mOrientation = ctx.getResources().getConfiguration().orientation;
        return new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setAdStyleType(1)
                .setOrientation(mOrientation)//设置期望视频播放的方向
                .build();
    }

    @Override
    public void startShowAd() {
        // Does nothing, and reports nothing, if the ad is not ready or was never cached.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward = false;
                if (mttRewardAd != null){
                    if (mttRewardAd.isReady()) {
                        if(loadSuccess){
                            // Cleared before showing, so the close event or the next onResume
                            // reports the close.
                            mVideoClose = false;
                            mttRewardAd.showRewardAd((Activity) ctx, mRewardListener);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Needs all three: an ad object, SDK readiness and a cached load.
        if (mttRewardAd != null && mttRewardAd.isReady() && loadSuccess) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        loadSuccess = false;
        // Drops any pending config callback and destroys the current ad; the field still refers to
        // it.
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }
    }

    @Override
    public void requestTimeOut() {

    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTJH Express Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }


    TTRewardedAdListener mRewardListener = new TTRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            notifyVideoStarted();
        }

        @Override
        public void onRewardClick() {
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            notifyVideoCompleted();
        }

        @Override
        public void onRewardVerify(RewardItem item) {
            mReward = true;
            // Reports the reward with an empty string.
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedAdClosed() {
            // Routes the SDK close through onResume, so both paths share the single close check.
            onResume();
        }
    };

    @Override
    public void onResume() {
        log(" onResume mVideoClose : "+mVideoClose);

        // A shown video is closed once: by the SDK's close or by the return to the game.
        if (!mVideoClose) {
            notifyCloseVideoAd();
            mVideoClose = true;
        }
    }

    @Override
    public void onPause() {

    }
}
