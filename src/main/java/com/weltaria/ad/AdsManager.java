/*
 * Process-wide front for ad calls. The first getInstance() loads the AdsManagerLoader named in
 * LOADER_CLASS and keeps the manager it returns. Every method forwards to that manager. When none
 * was found, the void methods do nothing and isVideoReady() and showFeedAds() return false, so
 * callers need not check for a build without ads.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;

import com.jh.manager.DAUAdsManagerBase;
import com.weltaria.game.feed.FeedAdsGameRect;

/**
 * What the game and the app ask of ads, forwarded to the ads manager of this build (the
 * AdsManagerLoader found by name).
 */
public class AdsManager {
    static final String LOADER_CLASS = "com.weltaria.ad.AdsManagerLoaderImp";
    private static AdsManager instance;
    /**
     * Set once in getInstance(). It stays null for good if the loader class is missing, because
     * the lookup is never repeated.
     */
    private DAUAdsManagerBase manager;

    /**
     * Synchronized, so concurrent first calls create one instance and do the lookup once.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
            AdsManagerLoader loader = AdsManagerTemplate.find(LOADER_CLASS);
            if (loader != null) {
                instance.manager = loader.getAdsManager();
            }
        }
        return instance;
    }

    public void initAds(Application application) {
        if (manager != null) {
            manager.initAds(application);
        }
    }

    public void initAdsInMainAct(Context activity) {
        if (manager != null) {
            manager.initAdsInMainAct(activity);
        }
    }

    public void onResume(Context activity) {
        if (manager != null) {
            manager.onResume(activity);
        }
    }

    public void onPause(Context activity) {
        if (manager != null) {
            manager.onPause(activity);
        }
    }

    public void showBanner(int pos, boolean highMemorySdk) {
        if (manager != null) {
            manager.showBanner(pos, highMemorySdk);
        }
    }

    public void hiddenBanner() {
        if (manager != null) {
            manager.hiddenBanner();
        }
    }

    public void showInterstitialAtOnce(String gamePos) {
        if (manager != null) {
            manager.showInterstitialAtOnce(gamePos);
        }
    }

    public void showVideo(Context context, int videoFlag) {
        if (manager != null) {
            manager.showVideo(context, videoFlag);
        }
    }

    public boolean isVideoReady() {
        return manager != null && manager.isVideoReady();
    }

    public boolean showFeedAds(FeedAdsGameRect rect) {
        // False both when there is no manager and when the manager does not show the ad.
        return manager != null && manager.showFeedAds(rect);
    }
}
