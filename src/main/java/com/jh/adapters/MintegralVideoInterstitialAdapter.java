/*
 * Loads and shows a Mintegral interstitial video and forwards SDK load, show, click and close
 * callbacks to the core listener. startRequestAd checks the ids and the host Activity, then on the
 * UI thread loads directly or after MintegralManager initialises the SDK. A single handler is
 * created on first load and reused, and an already ready ad is reported as loaded without
 * reloading. The isShow flag, set on show and cleared on close, keeps startShowAd from showing
 * again while an ad is on screen. onFinishClearCache detaches the listener and drops the handler,
 * so the next load builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * 插屏视频广告
 */
public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    // 广告商id
    public static final int ADPLAT_ID = 661;
    /**
     * Static, and rewritten by log on each call with the configured platId.
     */
    private static String TAG = ADPLAT_ID + "------MTG Video Inters ";

    /**
     * Set true in onAdShow and false in onAdClose; while it is true, startShowAd returns without
     * showing.
     */
    private  boolean isShow=false;

    public MintegralVideoInterstitialAdapter(Context context, DAUInterstitialConfig adsenseConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adListener) {
        super(context, adsenseConfig, adPlatConfig, adListener);
    }

    /**
     * Created lazily by loadVideo and kept until onFinishClearCache clears it.
     */
    private MBInterstitialVideoHandler videoHandler = null;

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (Build.VERSION.SDK_INT < 23) { // MTG 6.0 以下不再请求广告
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // Parts are appid, appkey, unitid; fewer than three, for example "a,b," after split drops
        // the trailing empty field, is rejected.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }

        final String appid = adIds[0];
        final String appkey  = adIds[1];
        final String unitid = adIds[2];
        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MintegralManager.getInstance().isInit()) {
                    loadVideo(unitid);
                } else {
                    MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(unitid);
                        }
                    });
                }

            }
        });
        return true;
    }

    private void loadVideo(String unitId) {
        if (videoHandler == null) {
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
            videoHandler.setInterstitialVideoListener(videoListener);
        }
        // A ready ad from an earlier load is reported as success at once instead of loading again.
        if (videoHandler.isReady()) {
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady");
            videoHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isShow) {//防止重复调用此方法
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoHandler != null) {
                    if (videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        if (videoHandler != null && videoHandler.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Logs the current call stack so the caller that triggered the clear can be traced.
        Log.d(TAG,Log.getStackTraceString(new Throwable()));
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }

    }

    /**
     * 到达设定超时时长，结束广告
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    // 加载广告回调
    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess 请求成功" + mBridgeIds);
            // A load success with no ready ad is reported as a failure.
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorCode) {
            log("id: " + mBridgeIds + "onVideoLoadFail 请求失败 errorCode :" + errorCode);
            // The raw error code is passed on as the failure message, with no prefix.
            notifyRequestAdFail(errorCode);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorCode) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + errorCode);
            // A failed show is reported as an error followed by a close, so the core listener
            // still sees the ad end.
            notifyShowAdError(0, errorCode);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
            isShow=true;
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
            isShow=false;
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log(" onVideoAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Completion and the reward-close callback are only logged; nothing is rewarded from
            // this adapter.
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithIVReward==  MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);

        }
    };


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------MTG Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
