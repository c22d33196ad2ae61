/*
 * Loads a full-screen splash ad through the com.bytedance.msdk mediation SDK and shows it inside
 * the host-supplied rootView. startRequestAd reads the app id and placement id from the
 * comma-separated config and initialises the SDK once through TTJHManagerHolder. It then creates a
 * GMSplashAd on the UI thread, attaches mSplashAdListener and loads with the slot from getAdSlot.
 * On load success it reports success, shows the ad right away and passes the ad and its view to
 * TTJHSplashMinWindowManager. Load callbacks are dropped once isTimeOut is set or the activity is
 * finishing, and show-time events map to the notify calls of the base class.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

/**
 * 穿山甲聚合开屏
 */
public class TTJHSplashVAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 761;
    private static String TAG = ADPLAT_ID + "------TTJH SplashV ";


    private String appid;
    private String appid2;
    private String pid;
    private String pid2;

    /**
     * Replaced on each UI-thread load and read again inside the success callback to show the ad.
     */
    private GMSplashAd mTTSplashAd;


    public TTJHSplashVAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig configParams,
                              DAUAdPlatDistribConfig baseConfig, DAUSplashCoreListener adapterListener) {
        super(viewGroup, context, configParams, baseConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始" );
        // String.split drops trailing empty parts, so "a," yields one element and the request is
        // refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        String appId = ids[0];
        String pId = ids[1];

        // Each id may hold a second value after "/"; for "a/b,p/q" this sets appid "a", appid2
        // "b", pid "p", pid2 "q".
        if (appId.contains("/")) {
            String[] appIds = appId.split("/");
            appid = appIds[0];
            appid2 = appIds[1];
        }
        if (pId.contains("/")) {
            String[] pIds = pId.split("/");
            pid = pIds[0];
            pid2 = pIds[1];

            // For "a,p/q" the app id has no "/", so appid2 is empty and both app ids become "a".
            if (TextUtils.isEmpty(appid2)) {
                appid = appId;
                appid2 = appId;
            }
        }

        // Plain ids such as "a,p" reach here with nothing set and fall back to the whole segments.
        if (TextUtils.isEmpty(appid)) {
            appid = appId;
        }
        if (TextUtils.isEmpty(pid)) {
            pid = pId;
        }
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in the callbacks, so the adapter must be built with an
        // Activity context.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised once with the first app id, and later requests reuse it.
        if (!TTJHManagerHolder.getInstance().isSdkInit()) {
            TTJHManagerHolder.getInstance().initSDK(ctx, appid);
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Re-checked because the activity may have started finishing before the posted
                // runnable runs.
                if (null == ctx || ((Activity) ctx).isFinishing()) {
                    return;
                }

                mTTSplashAd = new GMSplashAd((Activity) ctx, pid);
                //设置开屏广告监听
                mTTSplashAd.setAdSplashListener(mSplashAdListener);
                mTTSplashAd.loadAd(getAdSlot() , new GMSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadSuccess() {
                        // A load that completes after the base class flagged a timeout is ignored,
                        // so no success is reported late.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        log(" 请求成功 " );
                        notifyRequestAdSuccess();
                        if (mTTSplashAd != null) {
                            // Success is notified first and the ad is then shown straight into
                            // rootView, with no separate show call.
                            mTTSplashAd.showAd(rootView);
                            TTJHSplashMinWindowManager.getInstance().setSupportSplashMinWindow(true);
                            // Runs after showAd because initSplashMinWindowData records only when
                            // rootView already has a child.
                            initSplashMinWindowData(mTTSplashAd , rootView);
                        }
                    }

                    @Override
                    public void onSplashAdLoadFail(AdError paramAdError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        // Code and message are joined as "paramInt : 5 paramString : msg" for the
                        // failure report.
                        String str = "paramInt : " + paramAdError.code + " paramString : " + paramAdError.message;
                        log(" 请求失败 " + "msg : " + str);

                        notifyRequestAdFail(str);
                    }
                    @Override
                    public void onAdLoadTimeout() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        log(" onAdLoadTimeout " );
                        notifyRequestAdFail(" onAdLoadTimeout ");
                    }
                });
            }
        });

        return true;
    }

    private GMAdSlotSplash getAdSlot() {
        // The image size is the full screen width and height, and the timeout comes from
        // adzConfig.skipOutTime converted to int.
        return new GMAdSlotSplash.Builder()
                .setImageAdSize(CommonUtil.getScreenWidth(ctx), CommonUtil.getScreenHeight(ctx))
                .setTimeOut(TypeUtil.ObjectToInt(adzConfig.skipOutTime))
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setBidNotify(true)
                .build();
    }

    // 穿山甲回调监听
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        // A show failure is reported as a close, so the caller does not keep waiting on the splash.
        @Override
        public void onAdShowFail(@NonNull AdError adError) {
            notifyCloseAd();
        }

        @Override
        public void onAdShow() {
            log(" 展示广告" );
            notifyShowAd();
        }


        @Override
        public void onAdClicked() {
            log(" 点击广告" );
            notifyClickAd();
        }

        // Skip and dismiss both end in notifyCloseAd, so the caller sees one close path.
        @Override
        public void onAdSkip() {
            log(" 点击跳过" );
            notifyCloseAd();
        }

        @Override
        public void onAdDismiss() {
            log(" 广告关闭");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  " );
        // Removes the splash view that showAd placed in rootView.
        if (null != rootView) {
            rootView.removeAllViews();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut" );
        finish();
    }

    private void log(String str) {
        // TAG is static and rebuilt from the configured platId on each call, so logs show that id
        // rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTJH SplashV ";
        DAULogger.LogDByDebug(TAG + str);
    }

    private void initSplashMinWindowData(GMSplashAd splashAd , ViewGroup splashView) {
        // The first child of the container is taken as the splash view, and the window decor view
        // as the root.
        if (splashAd != null && splashView != null && splashView.getChildCount() > 0) {
            View targetSplashView = splashView.getChildAt(0);
            View rootView = ((Activity) ctx).getWindow().getDecorView();
            TTJHSplashMinWindowManager.getInstance().setSplashInfo(splashAd, targetSplashView, rootView);
        }
    }


}
