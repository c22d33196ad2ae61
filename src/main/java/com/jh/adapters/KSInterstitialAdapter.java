/*
 * Loads and shows static interstitial ads through the KsAdSDK for the interstitial framework.
 * Tablets are refused up front. Otherwise adIdVals gives app id and placement id, the SDK is
 * initialized through the KSAdApp singleton, and a KsScene is built once with the screen
 * orientation. mInterstitialAdListener stores the first loaded ad and sets isLoaded. It also
 * attaches an interaction listener that maps SDK events to the base class notify callbacks.
 * isLoaded() requires both the stored ad and the flag, and startShowAd plays the ad on the UI
 * thread with sound off.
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
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;

import java.util.List;

/**
 * 快手SDK 插屏广告适配器
 */
public class KSInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * KSAdApp also checks this id to decide whether to initialize the SDK.
     */
    public static final int ADPLAT_ID = 751;
    private static String TAG = ADPLAT_ID + "------KS Inter ";
    private KsInterstitialAd mKsInterstitialAd;
    /**
     * Set only after a non-empty load result, and cleared on a new request, an error, an empty
     * result or a cache clear.
     */
    private boolean isLoaded = false;
    private KsScene scene;


    public KSInterstitialAdapter(Context context, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adsConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first, so an ad from an earlier request no longer counts as loaded.
        isLoaded = false;
        // At least two comma fields are required, e.g. "123,456" gives appid "123" and pid "456".
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length < 2) {
            return false;
        }
        if (DevicesUtils.isTabletDevice(ctx)) {// 判断是否为平板设备
            log(" 静态插屏 屏蔽平板(不出关闭按钮)");
            return false;
        }

        String appid = key[0];
        String pid = key[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
            // ctx is cast to Activity, and no request starts while it is finishing.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // Ensures the SDK is initialized before loading; after the first init this call does
            // nothing.
            KSAdApp.getInstance().initSDK(ctx, appid);
            if (mKsInterstitialAd != null) {
                mKsInterstitialAd = null;
            }
            // Orientation is taken from the current app's screen on the first request only: height
            // greater than width gives 1, e.g. 1080 wide by 2340 high, while a square 1080 by 1080
            // screen gives 2.
            if (scene == null) {
                // 1 竖屏，2 横屏
                int orientation = CommonUtil.getScreenHeight(UserAppHelper.curApp()) > CommonUtil.getScreenWidth(UserAppHelper.curApp()) ?
                        1 : 2;
                // pid must parse as a long; Long.parseLong throws NumberFormatException otherwise.
                scene = new KsScene.Builder(Long.parseLong(pid))
                        .screenOrientation(orientation)
                        .build();
            }
            KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
            if (mLoadManager == null) {
                return false;
            }
            mLoadManager.loadInterstitialAd(scene, mInterstitialAdListener);
            // True only means the load was started; the outcome arrives in
            // mInterstitialAdListener.
            return true;
        } else
            return false;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and only checks that an ad is held; isLoaded is not
                // consulted here.
                if (mKsInterstitialAd != null) {
                    // The interstitial is shown with video sound disabled.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(false).build();
                    mKsInterstitialAd.showInterstitialAd((Activity) ctx, config);
                } else {
                    log(" ==is no AdEnable");
                }
            }
        });

    }

    KsLoadManager.InterstitialAdListener mInterstitialAdListener = new KsLoadManager.InterstitialAdListener() {

        @Override
        public void onError(int paramCode, String paramString) {
            // Errors that arrive after the activity is finishing are dropped without reporting.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoaded = false;
            String errorText = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + errorText);
            notifyRequestAdFail(errorText);
        }

        @Override
        public void onRequestResult(int i) {
            // Only logged; the ads arrive in onInterstitialAdLoad.
            log(" ==onRequestResult== : " + i);
        }


        @Override
        public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {

            // Results that arrive after the base class timeout flag is set, or after the activity
            // is finishing, are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onInterstitialAdLoad ");
            if (adList != null && adList.size() > 0) {
                // Only the first ad in the list is kept.
                mKsInterstitialAd = adList.get(0);
                notifyRequestAdSuccess();
                isLoaded = true;
                // Clicks map to notifyClickAd and display to notifyShowAd. Page dismissal maps to
                // notifyCloseAd, and a play error reports a show error and then a close; the other
                // events are only logged.
                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow() {
                        log(" onAdShow 展示广告");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClosed() {
                        //关闭插屏广告
                        log(" ==onAdClosed 点击关闭== ");
                    }

                    @Override
                    public void onPageDismiss() {
                        // The close is reported from page dismissal, not from onAdClosed.
                        log(" onPageDismiss 关闭广告 ");
                        notifyCloseAd();

                    }

                    @Override
                    public void onVideoPlayError(int paramInt1, int paramInt2) {
                        log(" onVideoPlayError 展示失败");
                        // The first SDK code is passed as the error code and the second as the
                        // message text.
                        notifyShowAdError(paramInt1, paramInt2 + "");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        log(" ==onVideoPlayEnd==");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log(" ==onVideoPlayStart==");
                    }


                    @Override
                    public void onSkippedAd() {
                        log(" ==onSkippedAd==");
                    }
                });
            } else {
                // An empty or null result is reported as a failed request.
                log(" add null");
                notifyRequestAdFail(" add null");
                isLoaded = false;
            }
        }

    };

    @Override
    public boolean isLoaded() {
        // Both are required, so a stored ad whose request later failed or was cleared does not
        // count as loaded.
        if (mKsInterstitialAd != null && isLoaded) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is cleared while the activity is finishing. Otherwise only the flag and the
        // listener are cleared, and the ad reference stays.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isLoaded = false;
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout is handled by the base class's finish().
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from the configured platId, so adapters set up under another id log their
        // own id.
        TAG = adPlatConfig.platId + "------KS Inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
