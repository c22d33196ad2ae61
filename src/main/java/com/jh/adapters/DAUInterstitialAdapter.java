/*
 * Drives one interstitial load per handle call. handle resets the timeout flag, rolls the
 * close-button rules from the online configuration, starts the timer and asks the subclass's
 * startRequestAd to load. The subclass answers through the notify methods, which stop the timer,
 * send the report and forward to coreListener; load results that arrive after isTimeOut is set are
 * dropped. notifyShowAd stamps showTime so that notifyCloseAd can report how many seconds the ad
 * stayed up. finish stops the timer, lets the subclass clear its cache and detaches the listener,
 * so later callbacks still report but reach no controller.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.TypeUtil;

/**
 * Base of the interstitial adapters: one load (with its timeout) per handle, then a show on the
 * controller's call; load, show, click and close go to the controller and to the reports.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    protected DAUInterstitialCoreListener coreListener;
    // 是否显示左侧关闭按钮
    protected boolean isShowLeftCloseBtn = false;
    // 是否显示假关闭按钮
    protected boolean isShowShamBtn = false;
    // 延迟显示关闭按钮时间（秒）
    protected int delay_show_closeButton = 0;
    // 展示时间（秒），关闭时上报展示时长
    private long showTime = 0;

    public DAUInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    @Override
    public boolean handle(int tempTag) {
        // Cleared first, so a timeout left over from the previous load does not make this load's
        // results be ignored.
        isTimeOut = false;
        // Rolled again on every load, so the close-button rules can differ from one ad to the
        // next.
        getOnlineConfig();
        startTimer();
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        }
        // A false from startRequestAd means nothing was sent, so the timer is stopped and no
        // request is reported.
        stopTimer();
        return false;
    }

    /** Adapters whose cached ad must be dropped when the slot's configuration changes answer true. */
    public boolean reLoadByConfigChang() {
        return false;
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        // Dropped last; every notify method checks for null, so later callbacks still send their
        // reports but reach no controller.
        this.coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String error) {
        // Once the load has timed out, a late failure is neither reported nor forwarded.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        stopTimer();
        reportRequestAdFail(error);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, error);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null);
    }

    /** A show with the price the network gave for it. */
    public void notifyShowAd(String ecpm) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        // Whole seconds since the epoch, kept only for the duration that notifyCloseAd reports.
        showTime = System.currentTimeMillis() / 1000;
        reportShowAd(ecpm);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMessage) {
        reportShowAdError(errorCode, errorMessage);
    }

    @Override
    public void notifyClickAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        // Only a close after a recorded show reports a duration, and resetting showTime makes a
        // repeated close report nothing. Example: shown at 1000 s and closed at 1012 s reports 12.
        if (showTime != 0) {
            reportIntersClose((int) (System.currentTimeMillis() / 1000 - showTime));
            showTime = 0;
        }
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    /** The close-button rules of the online configuration, as for the banner. */
    private void getOnlineConfig() {
        isShowLeftCloseBtn = rolled("show_left_closebutton_inters");
        isShowShamBtn = rolled("show_sham_closebutton_inters");
        // Read with a default of 0 when the parameter is missing or cannot be turned into an int.
        delay_show_closeButton = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_inters"), 0);
    }

    /** A value of n (0..10) turns the rule on for about n in ten requests. */
    static boolean rolled(String key) {
        float share = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams(key), 0f);
        // roll is uniform in [0, 10), and the rule is on when roll falls in (0, share]. Example:
        // share 3 gives true for about 30% of calls. Share 0 or below never gives true. Share 10
        // or more gives true on every roll except an exact 0.
        float roll = (float) (Math.random() * 10);
        return share != 0 && roll != 0 && roll <= share;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();
}
