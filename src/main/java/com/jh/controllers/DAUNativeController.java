/*
 * Gathers the ads of every successful round into loadedAds and hands them out first in, first out
 * through takeAd. A new round starts only when the list is empty and none is running, so takeAd
 * both serves and refills. A round with no fill retries after at least five seconds. Shows and
 * clicks reach the renderer without a position.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Native (feed) slot: loads native ads through the waterfall and hands them out one at a time,
 * loading again when none is left.
 */
public class DAUNativeController extends DAUWaterFallController implements DAUNativeCoreListener {
    private String TAG = "DAUNativeController";
    private final Context ctx;
    private final Listener listener;
    /**
     * Ads waiting to be taken, oldest first; one adapter's result may add several at once.
     */
    private final List<DAUNativeAdsInfo> loadedAds = new ArrayList<>();

    /** Native events for the renderer. */
    public interface Listener {
        void onShow();

        void onClick();
    }

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public DAUNativeController(DAUNativeConfig config, Context ctx, Listener listener) {
        this.config = config;
        this.ctx = ctx;
        this.listener = listener;
        AdType = "native";
        config.AdType = AdType;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx, logBidAdListener);
    }

    public void load() {
        // Both conditions are needed: an ad still waiting means no request, and a running round is
        // never doubled.
        if (loadedAds.isEmpty() && !isRequesting()) {
            startRequestAd(0);
        }
    }

    /** Takes a loaded ad (null when none), and loads the next when it was the last. */
    public DAUNativeAdsInfo takeAd() {
        // Counted as a request even when the call returns null.
        reportPlatformRequest();
        DAUNativeAdsInfo info = loadedAds.isEmpty() ? null : loadedAds.remove(0);
        load();
        return info;
    }

    @Override
    protected int handleTag() {
        // Passed to every adapter's handle call in place of the default 0.
        return 1;
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg) {
        try {
            Constructor<?> ct = cls.getConstructor(Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class,
                    DAUNativeCoreListener.class);
            return (DAUNativeAdapter) ct.newInstance(ctx, config, adCfg, this);
        } catch (Exception e) {
            log("newDAUAdsdapter " + e);
        }
        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        mainHandler.removeCallbacks(retry);
        // The cast applies to the Math.max result, so the retry waits at least 5000 ms; a
        // reqInterTime of 10 gives 10000 ms.
        mainHandler.postDelayed(retry, (int) Math.max(5, config.reqInterTime) * 1000);
    }

    @Override
    public void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> list) {
        // A null list adds nothing and leaves the slot empty until the next load.
        if (list != null) {
            loadedAds.addAll(list);
        }
    }

    @Override
    public void onReceiveAdFailed(DAUNativeAdapter adapter, String error) {
        adapter.setReaAdListener(null);
        adapter.finish();
    }

    @Override
    public void onShowAd(DAUNativeAdapter adapter) {
        listener.onShow();
    }

    @Override
    public void onClickAd(DAUNativeAdapter adapter) {
        reportPlatformClick();
        listener.onClick();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }
}
