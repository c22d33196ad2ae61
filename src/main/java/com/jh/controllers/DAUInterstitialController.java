/*
 * Keeps at most one waterfall interstitial ready in loadedAdapter and moves it to showAdapter when
 * show is called; a bid ad cached on the bid side wins over it. A show ends through onCloseAd, a
 * failed or closed bid show, or the showTimeOut runnable, and each of these reports to the game
 * and calls load for the next ad. A round with no fill retries through notifyReceiveAdFailed after
 * a delay. All paths report showPos, so the game always hears the position of the latest show
 * call.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Interstitial slot: preloads one interstitial through the waterfall and keeps it until the game
 * asks for a show; after each close (or a failed show) it loads the next one.
 */
public class DAUInterstitialController extends DAUWaterFallController implements DAUInterstitialCoreListener {
    private String TAG = "DAUInterstitialController";
    private final Context ctx;
    private final Listener listener;
    private DAUInterstitialAdapter loadedAdapter;
    private DAUInterstitialAdapter showAdapter;
    /**
     * Set at each show call before anything can fail, so every later callback reports that show's
     * position.
     */
    private String showPos;
    /**
     * True only while a bid ad shows, so a bid close that follows no bid show is not passed on as
     * the game's close.
     */
    private boolean bidShowing;

    /** Game-side interstitial events; pos is the game position of the show. */
    public interface Listener {
        void onShowResult(String pos, boolean shown);

        void onClick(String pos);

        void onClose(String pos);
    }

    private final Runnable showTimeOut = new Runnable() {
        @Override
        public void run() {
            log("show time out");
            // Cleared before the adapter is finished, so its late show or close callbacks fail the
            // identity checks in onShowAd and onCloseAd.
            DAUInterstitialAdapter timedOut = showAdapter;
            showAdapter = null;
            if (timedOut != null) {
                timedOut.adsOnNewEvent(4);
                timedOut.finish();
            }
            listener.onShowResult(showPos, false);
            load();
        }
    };

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public DAUInterstitialController(DAUInterstitialConfig config, Context ctx, Listener listener) {
        this.config = config;
        this.ctx = ctx;
        this.listener = listener;
        AdType = "inters";
        config.AdType = AdType;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        // bidListener is a field initializer, and Java runs those before the constructor body, so
        // it is already set here although it is declared below.
        initBid(ctx, bidListener);
        startRequestBid();
    }

    /** The bid's events: a won bid ad shows in a waterfall interstitial's place. */
    private final DAUBidLogListener bidListener = new DAUBidLogListener(this) {
        @Override
        public void onAdLoadFailed() {
            super.onAdLoadFailed();
            checkRequestComplete();
        }

        @Override
        public void onAdShow(String ecpm) {
            listener.onShowResult(showPos, true);
        }

        @Override
        public void onAdShowFailed(String error) {
            bidShowing = false;
            listener.onShowResult(showPos, false);
        }

        @Override
        public void onAdClick() {
            reportPlatformClick();
            listener.onClick(showPos);
        }

        @Override
        public void onAdClosed() {
            if (bidShowing) {
                bidShowing = false;
                reportPlatformBack();
                listener.onClose(showPos);
            }
            // Loads after every bid close, reported or not; load returns early when an ad is
            // already loaded or a round is running.
            load();
        }
    };

    /** Loads an interstitial unless one is loaded, showing or on its way. */
    public void load() {
        // showAdapter != null keeps a new round from starting while an ad is on screen; the next
        // load comes from its close or its timeout.
        if (isLoaded() || showAdapter != null || isRequesting()) {
            return;
        }
        startRequestAd(0);
    }

    public boolean isLoaded() {
        return loadedAdapter != null && loadedAdapter.isLoaded() || isBidCachedAd();
    }

    /** Shows the loaded interstitial at a game position; the result goes to the listener. */
    public void show(String pos) {
        reportPlatformRequest();
        showPos = pos;
        // With nothing ready the show fails at once and a load starts for the next call.
        if (!isLoaded()) {
            log("show: nothing loaded");
            listener.onShowResult(pos, false);
            load();
            return;
        }
        if (isBidCachedAd()) {
            bidShowing = true;
            showBid();
            return;
        }
        showAdapter = loadedAdapter;
        loadedAdapter = null;
        // Posted before startShowAd, so a show callback that arrives during that call can still
        // cancel the timeout; the adapter supplies the delay.
        mainHandler.postDelayed(showTimeOut, showAdapter.getShowOutTime());
        showAdapter.startShowAd();
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg) {
        try {
            // The adapter class needs a public constructor with exactly these four parameter
            // types; any reflection failure returns null, and the waterfall skips that platform.
            Constructor<?> ct = cls.getConstructor(Context.class, DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class,
                    DAUInterstitialCoreListener.class);
            return (DAUInterstitialAdapter) ct.newInstance(ctx, config, adCfg, this);
        } catch (Exception e) {
            log("newDAUAdsdapter " + e);
        }
        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        // The cast applies to the Math.max result: a reqInterTime of 2 gives 5 * 1000 = 5000 ms,
        // one of 8 gives 8000 ms. Removing the pending retry first keeps only one scheduled.
        int interval = (int) Math.max(5, config.reqInterTime) * 1000;
        mainHandler.removeCallbacks(retry);
        mainHandler.postDelayed(retry, interval);
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        // The filled adapter is held here until show moves it to showAdapter.
        loadedAdapter = adapter;
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
        adapter.setReaAdListener(null);
        adapter.finish();
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        // Ignores callbacks from any adapter other than the one being shown, such as one whose
        // show already timed out.
        if (adapter != showAdapter) {
            return;
        }
        mainHandler.removeCallbacks(showTimeOut);
        listener.onShowResult(showPos, true);
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        reportPlatformClick();
        listener.onClick(showPos);
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        if (adapter != showAdapter) {
            return;
        }
        mainHandler.removeCallbacks(showTimeOut);
        showAdapter = null;
        reportPlatformBack();
        adapter.setReaAdListener(null);
        adapter.finish();
        listener.onClose(showPos);
        load();
    }

    public void resume() {
        if (showAdapter != null) {
            showAdapter.onResume();
        }
    }

    public void pause() {
        if (showAdapter != null) {
            showAdapter.onPause();
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }
}
