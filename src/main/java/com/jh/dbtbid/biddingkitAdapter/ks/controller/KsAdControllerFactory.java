/*
 * Turns an ad format into a new controller for it. getDefault builds a new stateless anonymous
 * factory on each call, and make returns a fresh controller every time.
 */
package com.jh.dbtbid.biddingkitAdapter.ks.controller;

import android.content.Context;

import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidbase.DAUBaseAdController;

public abstract class KsAdControllerFactory {

    public abstract DAUBaseAdController make(DAUAdBidFormat adFormat, DAUBiddingConfig bidConfig, Context context);

    public static KsAdControllerFactory getDefault(){
        return new KsAdControllerFactory() {
            @Override
            public DAUBaseAdController make(DAUAdBidFormat adFormat, DAUBiddingConfig bidConfig, Context context) {
                // Each of the four supported formats maps to one controller class, built from the
                // same context and bidding config.
                switch (adFormat) {
                    case BANNER:
                        return new KsBannerAdController(context, bidConfig);
                    case HALFINTERSTITIAL:
                        return new KsHalfInterstitialAdController(context, bidConfig);
                    case INTERSTITIAL:
                        return new KsInterstitialAdController(context, bidConfig);
                    case REWARDED_VIDEO:
                        return new KsRewardedVideoAdController(context, bidConfig);
                    default:
                        // Any other format throws, and the exception reaches the caller of make.
                        throw new IllegalStateException("Ad Format not matched Gdt by controller");
                }
            }
        };
    }

}
