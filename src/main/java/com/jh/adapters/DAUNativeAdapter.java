/*
 * Drives native loads. handle(count) resets the timeout and success flags, starts the timer and
 * passes count on to the subclass's startRequestAd. A subclass reports a fill either with the bare
 * notifyRequestAdSuccess, which only stops the timer and reports, or with the list form, which
 * also hands the ads to coreListener. successReported keeps the fill report to one per load,
 * whichever form is called first. Failure, show and click follow the same report-then-forward
 * path, and finish detaches the listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.List;

/**
 * Base of the native (feed) adapters: one load of up to n ads per handle(n); the loaded ads go to
 * the controller as DAUNativeAdsInfo. A load is reported once even when an adapter tells both forms
 * of success.
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    protected DAUNativeCoreListener coreListener;
    /**
     * Set by the first fill notice of a load and cleared by handle, so a load is reported as
     * filled once.
     */
    private boolean successReported = false;

    public DAUNativeAdapter(Context context, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUNativeCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    @Override
    public boolean handle(int count) {
        isTimeOut = false;
        successReported = false;
        startTimer();
        if (startRequestAd(count)) {
            reportRequestAd();
            return true;
        }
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

    /** Counts the load as filled; the ads follow with notifyRequestAdSuccess(List). */
    @Override
    public void notifyRequestAdSuccess() {
        // A second notice within the same load, such as the list form after the bare one, returns
        // here without a second report.
        if (isTimeOut || successReported) {
            return;
        }
        successReported = true;
        stopTimer();
        reportRequestAdScucess();
    }

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> list) {
        if (isTimeOut) {
            return;
        }
        // A null list is logged as 0 ads and is still forwarded to the controller as null.
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess " + (list == null ? 0 : list.size()));
        // Goes through the once-per-load fill report, yet the list is forwarded even when that
        // report was already sent.
        notifyRequestAdSuccess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this, list);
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

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public abstract boolean startRequestAd(int count);

    public abstract void onFinishClearCache();
}
