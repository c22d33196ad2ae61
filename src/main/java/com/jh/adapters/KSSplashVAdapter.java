/*
 * Requests a splash ad through KsAdSDK with the mini-window option enabled and shows its view in
 * rootView, turning SDK callbacks into the base adapter's notify calls. startRequestAd parses
 * "appId,slotId", builds the scene once, initialises the SDK through KSAdApp and passes
 * splashScreenAdListener to the load manager. When the ad ends or is skipped, the loaded ad is
 * stored in KSAdApp.getInstance().mKsSplashScreenAd, which keeps it after onFinishClearCache drops
 * this adapter's own reference. isSkip limits the end and skip paths to one close report per
 * request, and load callbacks are dropped after a timeout or while the activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KSSplashVAdapter extends DAUSplashAdapter {
    //平台id
    public static final int ADPLAT_ID = 1377;
    private static String TAG = ADPLAT_ID + "------KS Splash V+ ";
    private KsSplashScreenAd mSplashScreenAd;
    /**
     * Set once close is reported from the end or skip callbacks and reset before each load;
     * onAdShowError reports close without reading or setting it.
     */
    private Boolean isSkip = false;
    /**
     * Built with needShowMiniWindow(true) on the first request and reused by later requests.
     */
    private KsScene scene;
    private View view;

    public KSSplashVAdapter(ViewGroup parentContainer, Context context, DAUSplashConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUSplashCoreListener listener) {
        super(parentContainer, context, config, adPlatDistribConfig, listener);
    }

    /**
     * 获得广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        //解析key
        final String[] splash = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appId,slotId"; for example "123,456" gives app id "123" and
        // slot id "456", and false means no request was started.
        if (splash.length < 2) {
            return false;
        }
        final String appID = splash[0];
        final String SlotID = splash[1];

        log("appid : " + appID);
        log("pid : " + SlotID);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(SlotID))
            return false;
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        if (mSplashScreenAd != null)
            mSplashScreenAd = null;

        //构造广告请求参数，开启小窗
        if (scene == null) {
            // Here the scene is built before initSDK; Long.parseLong throws NumberFormatException
            // on a non-numeric slot id.
            scene = new KsScene.Builder(Long.parseLong(SlotID)).needShowMiniWindow(true).build();
        }
        //初始化快手sdk
        KSAdApp.getInstance().initSDK(ctx, appID);
        //请求开屏广告
        if (KsAdSDK.getLoadManager() == null)
            return false;
        isSkip = false;
        // The load is asynchronous and its results come through splashScreenAdListener; the
        // overridePendingTransition(0, 0) call that follows sets no enter or exit animation for
        // the activity's pending transition.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, splashScreenAdListener);
        ((Activity) ctx).overridePendingTransition(0, 0);

        return true;
    }

    /**
     * 释放资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Clears only this adapter's references; an ad already stored on KSAdApp stays there.
        if (splashScreenAdListener != null)
            splashScreenAdListener = null;
        if (mSplashScreenAd != null)
            mSplashScreenAd = null;
        if (view != null)
            view = null;
    }

    /**
     * onError and onSplashScreenAdLoad return early after a timeout or while the activity is
     * finishing, so a late result reports nothing.
     */
    KsLoadManager.SplashScreenAdListener splashScreenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int code, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "code : " + code + "  paramString : " + paramString;
            log(" 请求失败 msg : " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onRequestResult(int adNumber) {
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onSplashScreenAdLoad");
            mSplashScreenAd = splashScreenAd;
            // For a null ad the method returns without any notify call.
            if (mSplashScreenAd == null)
                return;
            view = mSplashScreenAd.getView(ctx, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" onAdClick");
                    notifyClickAd();
                }

                @Override
                public void onAdShowError(int i, String s) {
                    log(" onAdShowError");
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    String errorMsg = "code : " + i + "  paramString : " + s;
                    log(" 展示失败 msg : " + errorMsg);
                    // Reports close directly, without clearing rootView and without setting
                    // isSkip.
                    notifyCloseAd();
                }

                @Override
                public void onAdShowEnd() {
                    log(" onAdShowEnd");
                    // Hands the loaded ad to the shared KSAdApp instance before close is reported,
                    // so it stays reachable after onFinishClearCache clears mSplashScreenAd.
                    if (mSplashScreenAd != null)
                        KSAdApp.getInstance().mKsSplashScreenAd = mSplashScreenAd;
                    if (!isSkip) {
                        notifyCloseAd();
                        isSkip = true;
                        log(" 关闭广告");
                    }
                }

                @Override
                public void onAdShowStart() {
                    log(" onAdShowStart");
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyShowAd();
                }

                @Override
                public void onSkippedAd() {
                    log(" onSkippedAd");
                    if (mSplashScreenAd != null)
                        KSAdApp.getInstance().mKsSplashScreenAd = mSplashScreenAd;
                    if (!isSkip) {
                        notifyCloseAd();
                        isSkip = true;
                        log(" 关闭广告");
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }
            });
            // Checked again after getView, so a timeout or finishing activity reached during view
            // creation still stops the success report.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (view != null && rootView != null) {
                // Success is reported, then rootView is emptied and the ad view is added at full
                // size.
                notifyRequestAdSuccess();

                rootView.removeAllViews();

                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.addView(view);
            } else {
                // Reached when getView returned no view or rootView is null.
                String error = "没有开屏\u2f34告可以展示";
                log(" 请求失败 msg : " + error);
                notifyRequestAdFail(error);
            }
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from adPlatConfig.platId on every call, so log lines carry that id rather
        // than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------KS Splash  V+ ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
