/*
 * Requests a portrait splash ad from the SDK on phone-sized screens and forwards the SDK's splash
 * callbacks to the inherited notify methods. startRequestAd first checks the device type, the
 * screen orientation, the comma-separated id config and the activity state. It then initialises
 * the SDK with the app id and, on the UI thread, builds the SplashAD and fetches and shows it into
 * rootView. The listener field reports load, exposure, click, dismiss and failure back to the
 * adapter, and drops load, fail and present events once isTimeOut is set or the activity is
 * finishing. When the SDK zooms the splash out, the ad object and rootView's first child are
 * handed to the zoom-out manager.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashVAdapter extends DAUSplashAdapter {

    // 广点通平台id
    public static final int ADPLAT_ID = 749;

    /**
     * TAG is static and log rewrites it from the config's platId, so every instance logs with the
     * most recently written prefix.
     */
    private static String TAG = ADPLAT_ID + "------GDT VSplash ";

    // Splash是否已经放入大缩放
    private boolean isZoomOut = false;
    // Splash对象
    private SplashAD mSplashAD;

    /**
     * 构造方法
     */
    public GDTSplashVAdapter(ViewGroup rootView, Context context, DAUSplashConfig adPlatConfig, DAUAdPlatDistribConfig adzConfig, DAUSplashCoreListener listener) {
        super(rootView, context, adPlatConfig, adzConfig, listener);

    }

    /**
     * Returns true only when a request was scheduled: tablets, landscape, fewer than two ids, an
     * empty id or a finishing activity all return false. The outcome arrives later through
     * mSplashADListener.
     */
    @Override
    public boolean startRequestAd() {

        // 屏蔽了平板
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            log("横屏不加载广点通开屏");
            return false;
        }

        log("广告开始");
        // adIdVals holds "appid,pid": "a,b" gives appid "a" and pid "b", while a lone "a" yields
        // one key and is refused. Entries after the second are ignored.
        String[] keys = this.adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        String appid = keys[0];

        final String pid = keys[1];

        log("pid: " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in the runnable, so the adapter needs an Activity
        // context.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        GDTAdApp.getInstance().initSDK(ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is built inside the posted runnable, so mSplashAD can still be null right
                // after startRequestAd returns.
                mSplashAD = new SplashAD((Activity) ctx, pid, mSplashADListener, 0);
                mSplashAD.fetchAndShowIn(rootView);
            }
        });

        return true;
    }

    @Override
    public void onFinishClearCache() {
        // With both references dropped, a later onZoomOut finds mSplashAD null and takes its else
        // branch instead of setting up the small window.
        if (mSplashADListener != null)
            mSplashADListener = null;

        if (mSplashAD != null) {
            mSplashAD = null;
        }
    }
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout only finishes the adapter, and the isTimeOut checks in the listener keep any
        // later load or failure from being reported.
        finish();
    }

    /**
     * 打印日志
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + "------GDT VSplash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * 广点通开屏事件监听处理类
     */
    private SplashADZoomOutListener mSplashADListener = new SplashADZoomOutListener() {

        public void onADLoaded(long expireTimestamp) {
            // A load that arrives after the timeout flag is set, or while the activity is
            // finishing, is ignored so no late success is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("请求成功 ");
            notifyRequestAdSuccess();
        }

        public void onADExposure() {
            log("onADExposure");
            notifyShowAd();
        }

        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onADDismissed() {
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The SDK's error code and message are joined into one string, which is logged and
            // passed on as the failure reason.
            String msg = String.format("GDT Splash fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(msg);
            log("请求失败");

            notifyRequestAdFail(msg);

        }

        @Override
        public void onADPresent() {
            // Presenting only logs; the show is reported to the adapter from onADExposure instead.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("展示成功 ");

        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public boolean isSupportZoomOut() {
            // Returning true opts this listener into the zoom-out flow, which is what leads to
            // onZoomOut.
            return true;
        }

        @Override
        public void onZoomOut() {
            log("onZoomOut");
            // The stay time is vSplaShowTm truncated to an int (3.7 becomes 3). The manager gets
            // the ad, rootView's first child (the view the splash was shown in) and the window's
            // decor view.
            isZoomOut = true;
            // 有mSplashAD对象
            if (mSplashAD != null) {
                // 开屏小窗口停留时间
                int showTime = new Double(adPlatConfig.vSplaShowTm).intValue();
                // 获取大缩放开屏管理
                GDTSplashZoomOutManager zoomOutManager = GDTSplashZoomOutManager.getInstance();
                // 设置需要大缩放的SplashAD对象、原开屏容器、窗口的根view
                zoomOutManager.setSplashInfo(mSplashAD, rootView.getChildAt(0),
                        ((Activity) ctx).getWindow().getDecorView());
                // 设置小窗口停留时间
                zoomOutManager.setTimeNumberClose(showTime);
            } else {
                log("onZoomOut在onFinishClearCache销毁开屏对象后才回调，不展示开屏小窗");
            }

        }

        @Override
        public void onZoomOutPlayFinish() {
            log("onZoomOutPlayFinish");
        }

    };
}
