/*
 * Loads and shows rewarded video ads through the SDK's RewardVideoAD and relays its events to the
 * inherited video notify methods. startRequestAd validates the "appid,pid" config and the
 * activity, initialises the SDK and starts a load on the UI thread. Success is reported only when
 * onVideoCached fires, which also sets isloaded. isLoaded and startShowAd both require an ad
 * object that is loaded and not yet shown; when that fails, startShowAd reloads instead of
 * showing. isShowing is set by onADShow and cleared on close, which lets onResume report a close
 * itself if the activity resumes while a show is still marked open.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTVideoAdapter extends DAUVideoAdapter {

    // gdt 平台id
    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;

    private static String TAG = ADPLAT_ID + "------GDT Video ";

    private RewardVideoAD mRewardVideoAd;
    /**
     * Set true only in onVideoCached. It is cleared by a new request, a close, an error, the
     * onResume auto-close and cache clearing.
     */
    private boolean isloaded =false;
    /**
     * True from onADShow until onADClose or the onResume auto-close.
     */
    private boolean isShowing;
    /**
     * Start time of the latest request, used only to log how long caching took.
     */
    private long mTime;

    public GDTVideoAdapter(Context context, DAUVideoConfig adPlatConfig, DAUAdPlatDistribConfig adzConfig, DAUVideoCoreListener listener) {
        super(context, adPlatConfig, adzConfig, listener);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        log("onResume");
        log("isShowing: " + isShowing);
        // If the activity resumes while a show is still marked open, the close is reported here
        // and the state reset. onADClose clears isShowing first, so a close it already reported is
        // not reported again.
        if(isShowing){
            log(" 自动关闭广告");
            isShowing = false;
            isloaded = false;
            notifyCloseVideoAd();
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // 屏蔽了平板
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // The flags are cleared before validation, so even a refused request leaves the adapter
        // not loaded.
        isloaded = false;
        isShowing = false;

        String[] keys = this.adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        String appid = keys[0];

        final String pid = keys[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // onVideoCached logs the time elapsed since this point, e.g. 1500 when the video is cached
        // 1.5 s later.
        mTime = System.currentTimeMillis();
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        GDTAdApp.getInstance().initSDK(ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd = new RewardVideoAD(ctx, pid, mRewardVideoADListener);
                mRewardVideoAd.loadAD();
            }
        });

        return true;
    }

    /**
     * Runs on the UI thread. A loaded, unshown ad is shown. Otherwise an existing ad object is
     * reloaded, so that call produces no show and a later onVideoCached reports the new load. With
     * no ad object nothing happens.
     */
    @Override
    public void startShowAd() {
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return ;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(mRewardVideoAd != null){

                    log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
                    log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
                    log(" startShowAd mRewardVideoAd.getVideoDuration() : " + mRewardVideoAd.getVideoDuration());
                }

                if(mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() ){
                    mRewardVideoAd.showAD();

                }else if (mRewardVideoAd != null) {
                    mRewardVideoAd.loadAD();
                }
            }
        });
    }

    /**
     * Nothing is done on timeout, so a pending load keeps running and onVideoCached may still
     * report success afterwards.
     */
    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean isLoaded() {

        if(mRewardVideoAd != null){

            log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
            log(" startShowAd mRewardVideoAd.getVideoDuration() : " + mRewardVideoAd.getVideoDuration());
        }

        // Uses the same condition startShowAd uses to decide between showing and reloading.
        return  (mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() );
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }

    private void log(String msg) {
        TAG = this.adPlatConfig.platId + "------GDT Video ";
        DAULogger.LogDByDebug(TAG + msg);

    }

    RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

        public void onADClose() {
            log(" 关闭广告");
            isShowing = false;
            notifyCloseVideoAd();
            isloaded = false;
        }

        public void onADExpose() {
            log(" onADExpose");
        }

        // This only logs; the ad counts as loaded once its video is cached.
        public void onADLoad() {
            log(" onADLoad");
        }

        public void onADShow() {
            log(" 展示广告");
            isShowing = true;
            // isShowing is set even when the activity is finishing, but the start is reported only
            // while the activity is alive.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyVideoStarted();
            }

        }

        public void onError(AdError paramCode) {
            // Errors that arrive after the activity began finishing are dropped, and isloaded is
            // left unchanged.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String msg = "paramCode : " + paramCode.getErrorCode() + " paramString : " + paramCode.getErrorMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            isloaded = false;

        }

        public void onADClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        public void onReward(Map<String, Object> map) {
            // Reward = round(getAdPrice() * rate * 1000), e.g. price 0.02 and rate 0.5 give 0.01 *
            // 1000 = 10, passed on as "10".
            String rewardsStr = String.valueOf(Math.round((getAdPrice() * adPlatConfig.rate) * 1000));
            log(" onReward : " + rewardsStr);

            notifyVideoRewarded(rewardsStr);
        }

        public void onVideoCached() {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();

        }
    };
}
