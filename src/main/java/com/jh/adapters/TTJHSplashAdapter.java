/*
 * Adapts a splash ad from the com.bytedance.msdk GM SDK to the DAU splash adapter base class.
 * startRequestAd parses the app and placement ids from the platform config and initialises the SDK
 * through TTJHManagerHolder if it is not yet initialised. It then, on the UI thread, builds a
 * GMSplashAd, attaches mSplashAdListener and loads it with the slot from getAdSlot. Load callbacks
 * report success or failure to the base class and show the ad in rootView on success, while
 * display callbacks report show, click and close. onFinishClearCache destroys the ad on the UI
 * thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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

public class TTJHSplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 729;//广告平台id
    private String appid2, pid2;
    private String appId, pid;
    private GMSplashAd mTTSplashAd;
    private static String TAG = ADPLAT_ID + "------TTJH Splash ";

    public TTJHSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig splashConfig, DAUAdPlatDistribConfig platConfig, DAUSplashCoreListener listener) {
        super(viewGroup, context, splashConfig, platConfig, listener);
    }

    /**
     * 初始化广告，SDK的实例化操作等。
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds "appId,pid", where either part may be "x/y"; e.g. "a/b,c/d" gives appId
        // a, appid2 b, pid c, pid2 d, while "a,c" gives appId a and pid c. Only the first two
        // comma entries are read.
        String[] idinfos = adPlatConfig.adIdVals.split(",");

        if (idinfos.length < 2) {
            return false;
        }
        String id1 = idinfos[0];
        String id2 = idinfos[1];
        if (id1.contains("/")) {
            String[] ids = id1.split("/");
            appId = ids[0];
            appid2 = ids[1];
        }
        if (id2.contains("/")) {
            String[] ids = id2.split("/");
            pid = ids[0];
            pid2 = ids[1];
            // When only the second entry has a slash, the whole first entry serves as both app
            // ids; e.g. "a,c/d" gives appId a and pid c.
            if (TextUtils.isEmpty(appid2)) {
                appid2 = id1;
                appId = id1;
            }
        }

        // Entries without a slash are used whole.
        if (TextUtils.isEmpty(appId)) {
            appId = id1;
        }

        if (TextUtils.isEmpty(pid)) {
            pid = id2;
        }
        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and below, so the adapter needs an Activity context.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
       // SDK initialisation is shared through the singleton holder and runs only when the holder
       // reports it is not initialised.
       if (!TTJHManagerHolder.getInstance().isSdkInit()) {
           TTJHManagerHolder.getInstance().initSDK(ctx, appId);
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may finish between posting this task and
                // running it.
                if (ctx  == null|| ((Activity) ctx).isFinishing()) {
                    return;
                }
                mTTSplashAd = new GMSplashAd((Activity) ctx,  pid);
                mTTSplashAd.setAdSplashListener(mSplashAdListener);
                mTTSplashAd.loadAd(getAdSlot(), new GMSplashAdLoadCallback() {
                    @Override
                    public void onAdLoadTimeout() {
                        // Callbacks that arrive after the base class's isTimeOut flag is set, or
                        // after the activity is gone, are dropped, so no late result is reported.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onAdLoadTimeout ");
                        notifyRequestAdFail(" onAdLoadTimeout ");
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" 请求成功 ");
                        // Success is reported first, then the ad is shown straight into rootView
                        // rather than waiting for a separate show call.
                        notifyRequestAdSuccess();
                        if (mTTSplashAd != null) {
                            mTTSplashAd.showAd(rootView);
                        }
                    }

                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        String msg = "paramInt : " + adError.code
                                + " paramString : " + adError.message;
                        log(" 请求失败 msg : " + msg);
                        notifyRequestAdFail(msg);
                    }
                });
            }
        });
        // true means the request was dispatched; the outcome arrives later through the load
        // callbacks.
        return true;
    }

    private GMAdSlotSplash getAdSlot() {
        // Requests an image size equal to the screen size and uses the configured skipOutTime,
        // converted by TypeUtil.ObjectToInt, as the load timeout.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(CommonUtil.getScreenWidth(ctx), CommonUtil.getScreenHeight(ctx)) //按屏幕尺寸请求
                .setTimeOut(TypeUtil.ObjectToInt(adzConfig.skipOutTime))
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setSplashShakeButton(true)
                .setBidNotify(true)
                .build();
        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Clearing the listener field and destroying the ad both run on the UI thread,
                // where the ad was created.
                if (null != mSplashAdListener) {
                    mSplashAdListener = null;
                }
                if(mTTSplashAd!=null){
                    mTTSplashAd.destroy();
                }
            }
        });
    }

    /**
     * 如果到了请求超时的时机，则会执行此方法，通知到这.可以理解成请求超时了 ~
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
       finish();
    }


    /**
     * Show failure, skip and dismiss are all reported as a close, so each of these endings reaches
     * the base class as the same close event.
     */
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdShow() {
            log(" 展示广告");
            notifyShowAd();

        }

        @Override
        public void onAdShowFail(@NonNull AdError adError) {
            log(" onAdShowFail");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdSkip() {
            log(" 点击跳过");
            notifyCloseAd();
        }

        @Override
        public void onAdDismiss() {
            log(" 广告关闭");
            notifyCloseAd();
        }

    };


    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so log lines carry that id
        // rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTJH Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
