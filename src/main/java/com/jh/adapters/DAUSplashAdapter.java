/*
 * Drives one splash load per handle. handle resets the timeout and closed flags, starts the timer
 * and calls the subclass's startRequestAd, which loads into rootView. Results come back through
 * the notify methods, which drop late loads once isTimeOut is set, stop the timer, report and
 * forward to coreListener. notifyCloseAd forwards at most one close until the next handle. finish
 * stops the timer, clears the subclass cache and detaches the listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of the splash adapters: the adapter loads and shows into rootView (the splash screen's ad
 * container); its close ends the splash ad, once per show.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    /**
     * Given at construction and kept for the adapter's whole life; subclasses place the ad into
     * it.
     */
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;
    /**
     * Cleared by handle, so notifyCloseAd forwards one close per load even when a subclass reports
     * close more than once.
     */
    private boolean closed = false;

    public DAUSplashAdapter(ViewGroup rootView, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener coreListener) {
        this.rootView = rootView;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    @Override
    public boolean handle(int tempTag) {
        isTimeOut = false;
        closed = false;
        startTimer();
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        }
        // Nothing was requested, so the timer is stopped and no request is reported.
        stopTimer();
        return false;
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        this.coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String error) {
        // Results after a timeout are dropped entirely: no log, no report, no forward.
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
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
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
        if (closed) {
            return;
        }
        closed = true;
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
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
