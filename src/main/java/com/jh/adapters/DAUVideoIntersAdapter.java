/*
 * Adds nothing to DAUInterstitialAdapter but its own type. Loading, timeout, close-button rolls,
 * show timing and reports all come from the parent, and subclasses still supply startRequestAd and
 * onFinishClearCache.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base of the full-screen video interstitials: an interstitial slot served by a network's video.
 */
public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {

    public DAUVideoIntersAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUInterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }
}
