/*
 * Loads and shows full-screen video interstitials through the KsAdSDK for the interstitial
 * framework. startRequestAd splits adIdVals into app id and placement id. It then initializes the
 * SDK through the KSAdApp singleton, builds a KsScene once, and starts an asynchronous load.
 * fullScreenVideoAdListener keeps the first returned ad and attaches an interaction listener that
 * turns SDK events into the base class notify callbacks. startShowAd and isLoaded both depend on
 * that stored ad still reporting isAdEnable.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * 快手SDK 插全屏视频适配器
 */
public class KSInterFullVideoAdapter extends DAUVideoIntersAdapter {

    /**
     * KSAdApp also checks this id to decide whether to initialize the SDK.
     */
    public static final int ADPLAT_ID = 711;
    /**
     * Rebuilt in log() from the configured platId, so adapters set up under another id log their
     * own id.
     */
    private static String TAG = ADPLAT_ID + "------KS InterFullVideo ";
    /**
     * Start time of the current request, used to log load latency in milliseconds.
     */
    private long mTime;

    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Built on the first request from that request's pid and reused by this adapter's later
     * requests.
     */
    private KsScene scene;


    public KSInterFullVideoAdapter(Context context, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adsConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals must have at least two comma fields, e.g. "123,456" gives appid "123" and pid
        // "456"; otherwise the request returns false.
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length < 2) {
            return false;
        }
        String appid = key[0];
        String pid = key[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
            mTime = System.currentTimeMillis();
            // ctx is cast to Activity, and no request starts while it is finishing.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // Ensures the SDK is initialized before loading; after the first init this call does
            // nothing.
            KSAdApp.getInstance().initSDK(ctx, appid);
            // The previous ad is dropped, so isLoaded stays false until this request succeeds.
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd = null;
            }
            if (scene == null) {
                // pid must parse as a long; Long.parseLong throws NumberFormatException otherwise.
                scene = new KsScene.Builder(Long.parseLong(pid)).build();
            }
            KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
            if (mLoadManager == null) {
                return false;
            }
            mLoadManager.loadFullScreenVideoAd(scene, fullScreenVideoAdListener);

            // True only means the load was started; the result arrives later in
            // fullScreenVideoAdListener.
            return true;
        } else
            return false;
    }


    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" ==startShowAd==");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdEnable is checked again at show time; if it fails, the method only logs and
                // reports nothing.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    mFullScreenVideoAd.showFullScreenVideoAd((Activity) ctx, null);
                } else {
                    log(" ==is no AdEnable ==");
                }
            }
        });

    }

    KsLoadManager.FullScreenVideoAdListener fullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {

        @Override
        public void onError(int paramCode, String paramString) {
            // Results that arrive after the activity is finishing are dropped without reporting.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorText = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + errorText);
            notifyRequestAdFail(errorText);
        }


        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {
            // Only logged; the ad itself is taken in onFullScreenVideoAdLoad.
            log(" ==onRequestResult== :");
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty list only returns, with no success or failure reported.
            if (adList != null && adList.size() > 0) {
                mFullScreenVideoAd = adList.get(0);
                // Latency is now minus mTime, e.g. a request started at 1000 and loaded at 1850
                // logs 850.
                log(" onFullScreenVideoAdLoad 请求成功  : " + (System.currentTimeMillis() - mTime));
                // Clicks map to notifyClickAd, play start to notifyShowAd, and both play errors
                // and page dismissal to notifyCloseAd; play end and skip are only logged.
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        log(" onADClicked 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onVideoPlayError(int paramInt1, int paramInt2) {
                        log(" onVideoPlayError 播放出错");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        log(" onVideoPlayEnd 播放完成");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log(" onVideoPlayStart 开始播放");
                        notifyShowAd();
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" onADClosed 关闭广告");
                        notifyCloseAd();
                    }

                    @Override
                    public void onSkippedVideo() {
                        log(" ==onSkippedVideo== 跳过");
                    }
                });
                // Success is reported only after the interaction listener is attached, so any
                // later show events reach the framework.
                notifyRequestAdSuccess();
            }
        }
    };

    @Override
    public boolean isLoaded() {
        // Counts as loaded only while an ad is held and the SDK still reports it enabled.
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        // Drops both the ad and the load listener, releasing their references to this adapter's
        // state.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }
        if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout is handled by the base class's finish().
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------KS InterFullVideo ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
