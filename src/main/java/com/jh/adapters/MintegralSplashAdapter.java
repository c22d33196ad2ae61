/*
 * Requests and shows a Mintegral splash ad inside the adapter's root view, and reports load, show,
 * click and close events to the core listener through the notify methods. startRequestAd checks
 * the comma-separated ids and the host Activity. It then, on the UI thread, either loads at once
 * or first initialises the SDK through MintegralManager. loadAd builds the handler and a white
 * logo view, then loads and shows in one call. The load listener attaches the show listener only
 * after a successful load, and guarded callbacks are dropped once the request has timed out or the
 * Activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.ct.CtUrlHelper;

/**
 * MBSplashAd 闪屏广告
 */

public class MintegralSplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 661;
    /**
     * Static, and rewritten by log on every call, so after the first log it carries the configured
     * platId instead of ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------MTG Splash ";

    /**
     * Created anew by each loadAd and released in onFinishClearCache; onPause and onResume forward
     * to it only while it exists.
     */
    private MBSplashHandler mMBSplashHandler;


    public MintegralSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig splashConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adListener) {
        super(viewGroup, context, splashConfig, adPlatConfig, adListener);
    }


    /**
     * Returns true once the load is scheduled, not when it succeeds, and the outcome arrives later
     * through notifyRequestAdSuccess or notifyRequestAdFail. Returns false below Android 6.0 (API
     * 23), for fewer than three ids, for an empty appid or unitid, or for a missing or finishing
     * Activity.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (Build.VERSION.SDK_INT < 23) { // MTG 6.0 以下不再请求广告
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // adIdVals is read as appid,appkey,unitid; String.split drops trailing empty fields, so
        // "a,b," yields two parts and is rejected, while "a,,c" keeps an empty appkey and passes.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        final String appid = adIds[0];
        final String appkey = adIds[1];
        final String unitid = adIds[2];
        log("appid : " + appid);
        log("unitid : " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        // ctx is cast to Activity here and throughout, so a non-Activity context would throw
        // ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from init or load are only printed; the method has already returned
                // true and no failure is sent to the listener from here.
                try {
                    // When the SDK is not yet initialised, loading waits for onInitSucceed, and if
                    // that never fires no load starts for this request.
                    if (MintegralManager.getInstance().isInit()) {
                        loadAd(unitid);
                    } else {
                        MintegralManager.getInstance().initSDK((Activity) ctx, appid, appkey, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadAd(unitid);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return true;
    }

    private void loadAd(String unitId) {
        // 加载广告
        mMBSplashHandler = new MBSplashHandler((Activity) ctx, "", unitId, true, 5);
        mMBSplashHandler.setLoadTimeOut(3);

        //logo view
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "mbridge_logo_green")));
        // A 320x150 logo is centred in a white RelativeLayout that fills its parent, and that
        // layout is handed to the handler as its logo view with 400 and 250.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(320, 150);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout rl = new RelativeLayout(ctx);
        rl.addView(imageView, lp);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.setBackgroundColor(Color.WHITE);

        mMBSplashHandler.setLogoView(rl, 400, 250);

        mMBSplashHandler.setSplashLoadListener(mMBSplashLoadListener);

        // With no rootView the handler is built but nothing is loaded or shown, so no success or
        // failure is reported.
        if (rootView != null) {
            mMBSplashHandler.loadAndShow(rootView);
        }
    }

    MBSplashLoadListener mMBSplashLoadListener = new MBSplashLoadListener() {

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
            // Results that arrive after a timeout or while the Activity is finishing are ignored,
            // so an abandoned request reports nothing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onLoadSuccessed 加载成功 ");
            notifyRequestAdSuccess();
            if (null != mMBSplashHandler) {
                mMBSplashHandler.setSplashShowListener(new MBSplashShowListener() {

                    @Override
                    public void onShowSuccessed(MBridgeIds mBridgeIds) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("id: " + mBridgeIds + " onShowSuccessed 展示广告");
                        notifyShowAd();
                    }

                    @Override
                    public void onShowFailed(MBridgeIds mBridgeIds, String msg) {
                        // A show failure is logged and reported to the core listener as a close.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        msg = " onShowFailed  msg : " + msg;
                        log(" 展示失败 msg : " + msg);
                        notifyCloseAd();
                    }

                    // Click and dismiss are reported without the timeout and Activity guard that
                    // the other callbacks use.
                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {

                        log(" onAdClick 点击广告 ");

                        notifyClickAd();
                    }

                    @Override
                    public void onDismiss(MBridgeIds mBridgeIds, int i) {

                        log(" onDismiss 关闭广告 ");

                        notifyCloseAd();
                    }

                    @Override
                    public void onAdTick(MBridgeIds mBridgeIds, long l) {
                        log(" onAdTick ");
                    }

                    @Override
                    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

                    }
                });
            }

        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String paramString, int code) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Example: code 3 with message "x" is reported as "code : 3  paramString : x".
            paramString = "code : " + code + "  paramString : " + paramString;
            log(" 请求失败 msg : " + paramString);
            notifyRequestAdFail(paramString);
        }

        @Override
        public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");

        // The handler is destroyed through the SDK before the field is cleared, so onPause and
        // onResume become no-ops afterwards.
        if (mMBSplashLoadListener != null) {
            mMBSplashLoadListener = null;
        }
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onDestroy();
            mMBSplashHandler = null;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMBSplashHandler != null) {
            mMBSplashHandler.onResume();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------MTG Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
