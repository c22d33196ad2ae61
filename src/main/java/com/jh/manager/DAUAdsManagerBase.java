/*
 * Declares what an ads manager must offer the app, its screens and the game: initialisation,
 * lifecycle, and a show call for each format. DAUAdsManager is the implementation shown.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;

import com.weltaria.game.feed.FeedAdsGameRect;

/**
 * The ads manager an AdsManagerLoader supplies: what the app, its screens and the game ask of ads.
 */
public abstract class DAUAdsManagerBase {

    /** Reads the ad configuration and starts the ad networks (main process, consent given). */
    public abstract void initAds(Application application);

    /** A screen started: the splash screen gets the splash ad, the game screen the other formats. */
    public abstract void initAdsInMainAct(Context activity);

    /**
     * Paired with onPause. The shown implementation reacts only when the activity is the game
     * screen.
     */
    public abstract void onResume(Context activity);

    public abstract void onPause(Context activity);

    /** pos 0 shows the banner at the bottom, 1 at the top. */
    public abstract void showBanner(int pos, boolean highMemorySdk);

    public abstract void hiddenBanner();

    public abstract void showInterstitialAtOnce(String gamePos);

    /**
     * In the shown implementation, every result of this request is reported back to the game with
     * videoFlag.
     */
    public abstract void showVideo(Context context, int videoFlag);

    public abstract boolean isVideoReady();

    /** Shows a loaded native ad in the game's rect; false when none is loaded. */
    public abstract boolean showFeedAds(FeedAdsGameRect rect);
}
