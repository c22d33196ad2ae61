/*
 * Runs the rewarded-video slot on top of DAUGroupController. The constructor takes the adapter
 * classes held under the "video" type, initialises the group and the bid, and starts loading at
 * once. Adapters are built by reflection in newDAUAdsdapter and report back through the
 * DAUVideoCoreListener methods, while bid videos report through bidListener; both paths end in the
 * same game Listener calls. The rewarded flag is shared by the two paths: show clears it, either
 * reward callback sets it, and each close hands it to onVideoClosed. Readiness is re-sent after
 * loads, failed bids, closes and every show.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Rewarded-video slot: loads videos group by group (DAUGroupController) and plays the best loaded
 * one; the game hears the start, the reward or the failure, and whether a video is ready.
 */
public class DAUVideoController extends DAUGroupController implements DAUVideoCoreListener {
    private String TAG = "DAUVideoController";
    private final Context ctx;
    private final Listener listener;
    /**
     * Set by a reward from either an adapter or the bid, cleared at the start of each show, and
     * read when the video closes.
     */
    private boolean rewarded;

    /** Game-side video events. */
    public interface Listener {
        void onVideoStarted();

        void onVideoRewarded(String rewardName);

        /** The video ended: closed after the reward or without it. */
        void onVideoClosed(boolean rewarded);

        /** No video could be played for this show. */
        void onVideoShowFailed(String error);

        /** Whether a video is ready to play changed. */
        void onVideoReady(boolean ready);

        void onVideoClicked();
    }

    public DAUVideoController(DAUVideoConfig config, Context ctx, Listener listener) {
        this.config = config;
        this.ctx = ctx;
        this.listener = listener;
        AdType = "video";
        config.AdType = AdType;
        // The manager's adapter classes for the "video" type, cast through a raw List.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        init(ctx);
        // bidListener is already set here even though it is declared below: field initializers run
        // before the constructor body.
        initBid(ctx, bidListener);
        // Loading starts at construction, so readiness can reach the game before the first show.
        load();
    }

    /** The bid's events: a price is weighed against the waterfall; the bid video plays like a waterfall one. */
    private final DAUBidLogListener bidListener = new DAUBidLogListener(this) {
        @Override
        public void onAdBidPrice(int platId) {
            super.onAdBidPrice(platId);
            // A price from platform id 0 leaves the round open; any other id makes the controller
            // check whether the request round is complete.
            if (platId != 0) {
                checkRequestComplete();
            }
        }

        @Override
        public void onAdLoaded() {
            listener.onVideoReady(isLoaded());
        }

        @Override
        public void onAdLoadFailed() {
            // A failed bid load resets the ad state before readiness is re-sent.
            setDefaultAdState();
            listener.onVideoReady(isLoaded());
        }

        @Override
        public void onAdShow(String ecpm) {
            listener.onVideoStarted();
        }

        @Override
        public void onAdRewarded(String rewardName) {
            // Set before the game hears the reward, so the later close reports it.
            rewarded = true;
            listener.onVideoRewarded(rewardName);
        }

        @Override
        public void onAdClick() {
            reportPlatformClick();
            listener.onVideoClicked();
        }

        @Override
        public void onAdClosed() {
            reportPlatformBack();
            // The reset comes before the close and readiness calls, so isLoaded is read after it.
            setDefaultAdState();
            listener.onVideoClosed(rewarded);
            listener.onVideoReady(isLoaded());
        }
    };

    /** Plays the best loaded video. */
    public void show() {
        reportPlatformRequest();
        // Cleared before showing, so a reward from an earlier video cannot carry into this close.
        rewarded = false;
        // A one-element array lets the anonymous listener record the start, since a captured local
        // must be effectively final.
        final boolean[] started = {false};
        show(new DAUAdListener() {
            @Override
            public void onAdSuccessShow() {
                started[0] = true;
            }

            @Override
            public void onAdFailedToShow(String msg) {
                log("onAdFailedToShow " + msg);
            }
        });
        // Only a success delivered during the show call counts; otherwise the game hears a
        // failure. Readiness is sent either way.
        if (!started[0]) {
            listener.onVideoShowFailed("no video");
        }
        listener.onVideoReady(isLoaded());
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg) {
        try {
            // Each adapter class needs a public constructor taking exactly (Context,
            // DAUVideoConfig, DAUAdPlatDistribConfig, DAUVideoCoreListener); this controller is
            // passed as the listener.
            Constructor<?> ct = cls.getConstructor(Context.class, DAUVideoConfig.class, DAUAdPlatDistribConfig.class,
                    DAUVideoCoreListener.class);
            return (DAUVideoAdapter) ct.newInstance(ctx, config, adCfg, this);
        } catch (Exception e) {
            // Reflection errors and a class that is not a DAUVideoAdapter are both caught here,
            // logged, and give null.
            log("newDAUAdsdapter " + e);
        }
        return null;
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        // The group records the load before readiness is read.
        onAdLoaded(adapter);
        listener.onVideoReady(isLoaded());
    }

    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error) {
        // Only the group hears a failed load; the game gets no readiness call here.
        onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        listener.onVideoStarted();
    }

    /**
     * Completion is ignored; the reward arrives separately through onVideoRewarded.
     */
    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String rewardName) {
        rewarded = true;
        listener.onVideoRewarded(rewardName);
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        // The group hears the close first. The platform report, reset and game calls then follow
        // in the same order as the bid path's close.
        onAdClosed(adapter);
        reportPlatformBack();
        setDefaultAdState();
        listener.onVideoClosed(rewarded);
        listener.onVideoReady(isLoaded());
    }

    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {
        reportPlatformClick();
        listener.onVideoClicked();
    }

    private void log(String msg) {
        // Messages are prefixed with the tag and go through the debug logger.
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }
}
