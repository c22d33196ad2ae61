/*
 * Starts its only request in the constructor, and the adapters draw into the container passed to
 * their constructors. There is no retry: a round with no fill calls the listener's onClose at
 * once, so the splash screen can go on. The adapter that fills stays in showAdapter until it
 * closes, so pause and resume reach it.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Splash slot: runs the waterfall once into the splash screen's container; the adapter that fills it
 * shows there until it closes.
 */
public class DAUSplashController extends DAUWaterFallController implements DAUSplashCoreListener {
    private String TAG = "DAUSplashController";
    private final Context ctx;
    private final ViewGroup container;
    private final Listener listener;
    private DAUSplashAdapter showAdapter;

    /** Splash events for the splash screen. */
    public interface Listener {
        void onShow();

        void onClick();

        /** The splash ad ended: closed, or nothing filled. */
        void onClose();
    }

    public DAUSplashController(DAUSplashConfig config, Context ctx, ViewGroup container, Listener listener) {
        this.config = config;
        this.ctx = ctx;
        this.container = container;
        this.listener = listener;
        AdType = "splash";
        config.AdType = AdType;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx, logBidAdListener);
        // Requested during construction, so the container and listener must be ready before the
        // controller is built.
        startRequestAd(0);
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg) {
        try {
            // Splash adapters take the container as their first constructor argument; a class
            // without this exact public constructor yields null and is skipped.
            Constructor<?> ct = cls.getConstructor(ViewGroup.class, Context.class, DAUSplashConfig.class, DAUAdPlatDistribConfig.class,
                    DAUSplashCoreListener.class);
            return (DAUSplashAdapter) ct.newInstance(container, ctx, config, adCfg, this);
        } catch (Exception e) {
            log("newDAUAdsdapter " + e);
        }
        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        listener.onClose();
    }

    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        showAdapter = adapter;
    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String error) {
        adapter.setReaAdListener(null);
        adapter.finish();
    }

    @Override
    public void onShowAd(DAUSplashAdapter adapter) {
        listener.onShow();
    }

    @Override
    public void onClickAd(DAUSplashAdapter adapter) {
        listener.onClick();
    }

    @Override
    public void onCloseAd(DAUSplashAdapter adapter) {
        // Cleared first, so pause and resume stop reaching an adapter that is being finished.
        showAdapter = null;
        adapter.setReaAdListener(null);
        adapter.finish();
        listener.onClose();
    }

    public void resume() {
        // Does nothing before a fill or after a close.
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
