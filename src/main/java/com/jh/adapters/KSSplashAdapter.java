/*
 * Requests a splash ad through KsAdSDK and places the returned view in rootView, turning SDK
 * callbacks into the base adapter's notify calls. startRequestAd parses an "appId,slotId" pair
 * from adPlatConfig.adIdVals, initialises the SDK through KSAdApp, builds the KsScene once and
 * hands splashScreenAdListener to the load manager. On load, the listener gets the ad's view and
 * registers an interaction listener whose show, click, skip and end events drive notifyShowAd,
 * notifyClickAd and notifyCloseAd. The isSkip flag is shared by those events and closeAd, so close
 * is reported at most once per request. Most callbacks return early once isTimeOut is set or the
 * activity is finishing, and showSkipButton's countdown timer also ends in closeAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.weltaria.game.R;

import java.util.Timer;
import java.util.TimerTask;

public class KSSplashAdapter extends DAUSplashAdapter {
    //平台id
    public static final int ADPLAT_ID = 711;
    /**
     * log rebuilds this from adPlatConfig.platId, so the ADPLAT_ID prefix only lasts until the
     * first log call.
     */
    private static String TAG = ADPLAT_ID + "------KS Splash ";
    private KsSplashScreenAd mSplashScreenAd;
    /**
     * Seconds shown by the countdown in showSkipButton; the timer task lowers it by one each
     * second and closes the ad when it reaches 0.
     */
    private int timeNumber = 5;
    /**
     * Set once close has been reported and reset to false just before each load, so the skip, end
     * and closeAd paths report close at most once per request.
     */
    private Boolean isSkip = false;
    private TimerTask skipTimerTask;
    /**
     * Built from the slot id on the first request and reused by later requests.
     */
    private KsScene scene;
    /**
     * Ad view returned by the SDK, added to rootView at full size.
     */
    private View view;

    public KSSplashAdapter(ViewGroup parentContainer, Context context, DAUSplashConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUSplashCoreListener listener) {
        super(parentContainer, context, config, adPlatDistribConfig, listener);
    }

    /**
     * 获得广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        //解析key
        String[] splash = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appId,slotId"; for example "123,456" gives appID "123" and
        // SlotID "456", and any further comma-separated entries are ignored. Returning false tells
        // the caller that no request was started.
        if (splash.length < 2) {
            return false;
        }
        String appID = splash[0];
        String SlotID = splash[1];

        log("appid : " + appID);
        log("pid : " + SlotID);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(SlotID))
            return false;
        // ctx is cast to Activity here and in every callback, so the adapter expects an Activity
        // context; a finishing activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        if (mSplashScreenAd != null)
            mSplashScreenAd = null;

        //初始化快手sdk
        KSAdApp.getInstance().initSDK(ctx, appID);
        //构造广告请求参数
        if (scene == null) {
            // Long.parseLong throws NumberFormatException for a non-numeric slot id such as "abc";
            // it is only parsed while scene is still null.
            scene = new KsScene.Builder(Long.parseLong(SlotID)).build();
        }
        //请求开屏广告
        if (KsAdSDK.getLoadManager() == null)
            return false;
        // Reset before loading so that a close reported for an earlier request does not suppress
        // this request's close report.
        isSkip = false;
        // The load is asynchronous; its result arrives through splashScreenAdListener, and
        // returning true only means the request was sent.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, splashScreenAdListener);

        return true;
    }

    /**
     * 释放资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Releases the listener, loaded ad and view references held by this adapter.
        if (splashScreenAdListener != null)
            splashScreenAdListener = null;
        if (mSplashScreenAd != null)
            mSplashScreenAd = null;
        if (view != null)
            view = null;
    }

    /**
     * Receives load results. onError and onSplashScreenAdLoad return early after a timeout or
     * while the activity is finishing, so a late result reports neither success nor failure.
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
            // Only logs the ad count; success or failure is reported from onSplashScreenAdLoad or
            // onError.
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            mSplashScreenAd = splashScreenAd;
            // For a null ad the method returns without any notify call.
            if (mSplashScreenAd == null)
                return;
            log(" onSplashScreenAdLoad");
            // getView also registers the interaction listener; its callbacks can fire after this
            // method returns, while the ad is on screen.
            view = mSplashScreenAd.getView(ctx, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" onAdClick");
                    notifyClickAd();
                }

                @Override
                public void onAdShowError(int i, String s) {
                    log(" onAdShowError");
                    // A show error is logged and then reported as a close, so the caller does not
                    // keep waiting on the splash.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    String errorMsg = "code : " + i + "  paramString : " + s;
                    log(" 展示失败 msg : " + errorMsg);
                    closeAd();
                }

                @Override
                public void onAdShowEnd() {
                    log(" onAdShowEnd");
                    // The end and skip callbacks share isSkip with closeAd, so whichever fires
                    // first reports the close and the others only log.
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
                    // Show is reported only while the request is still live, whereas click below
                    // is reported without that check.
                    notifyShowAd();
                }

                @Override
                public void onSkippedAd() {
                    log(" onSkippedAd");
                    if (!isSkip) {
                        notifyCloseAd();
                        isSkip = true;
                        log(" 关闭广告");
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    log(" onDownloadTipsDialogShow");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    log(" onDownloadTipsDialogDismiss");
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                    log(" onDownloadTipsDialogCancel");
                }
            });
            // Checked again after getView, so a timeout or finishing activity reached while the
            // view was being created still stops the success report.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (view != null && rootView != null) {
                // Success is reported first; then any earlier content of rootView is removed so
                // that the ad view alone fills it.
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
        // On timeout the request is ended through the base adapter's finish; the callbacks check
        // isTimeOut to drop any result that arrives later.
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt on each call from the configured platId, so log lines carry that id
        // rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------KS Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * 跳过按钮
     */
    private void showSkipButton() {
        // Builds a top-right overlay sized to the skip drawable's intrinsic size, with the
        // countdown at its left and a tappable 跳过 label at its right.
        TextView tv_countDown = new TextView(ctx);//倒数中
        final Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        final RelativeLayout layout = new RelativeLayout(ctx);
        layout.setBackgroundDrawable(drawable);
        layout.setPadding(0, 0, 0, 0);

        //跳过背景
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Offsets are 20 px from the top and 40 px from the right, in raw pixels because no
        // density conversion is applied.
        params.setMargins(0, 20, 40, 0);
        if (rootView != null) {
            // Without rootView the overlay is built but not attached, while the timer below still
            // runs.
            rootView.addView(layout, params);
        }

        //倒数
        RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        countDownParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Margins are fractions of the drawable width; for a 200 px wide drawable the countdown
        // sits 30 px from the left and the skip label 28 px from the right.
        countDownParams.setMargins((int) ((float) bitmapWidth * 0.15F), 0, 0, 0);
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(14F);
        tv_countDown.setTextColor(Color.WHITE);
        layout.addView(tv_countDown, countDownParams);

        //跳过
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        skipParams.setMargins(0, 0, (int) ((float) bitmapWidth * 0.14F), 0);

        //执行定时器
        Timer timer = new Timer();
        // TimerTask runs on the Timer's background thread, so the label update and closeAd are
        // posted to the UI thread.
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Once the activity is finishing, the countdown stops.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 5 with a one-second period, the label reads 4, 3, 2, 1, 0,
                        // and closeAd runs on the fifth tick, about five seconds after scheduling.
                        timeNumber--;
                        if (tv_countDown != null) {
                            tv_countDown.setText(String.valueOf(timeNumber));
                        }
                        if (timeNumber <= 0) {
                            timer.cancel();//取消计时器
                            closeAd();
                        }
                    }
                });
            }
        };
        // The first tick comes after one second, then one tick every second.
        timer.schedule(skipTimerTask, 1000, 1000);

        TextView skipView = new TextView(ctx);
        skipView.getPaint().setFakeBoldText(true);
        skipView.setText("跳过");
        skipView.setTextSize(14F);
        skipView.setTextColor(Color.WHITE);
        layout.addView(skipView, skipParams);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" tv_skip onClick");
                // Tapping skip closes through the same path as the countdown reaching zero.
                closeAd();
            }
        });
    }

    /**
     * Stops the countdown, clears and hides the container, then reports close if it has not been
     * reported yet. Only the countdown is stopped once the activity is finishing.
     */
    private void closeAd() {
        // Cancelling the task stops further ticks; the Timer itself is only cancelled from inside
        // the task.
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootView != null) {
            rootView.removeAllViews();
            // GONE hides the emptied container as well as clearing it.
            rootView.setVisibility(View.GONE);
        }
        if (!isSkip) {
            notifyCloseAd();
            isSkip = true;
            log(" 关闭广告");
        }
    }
}
