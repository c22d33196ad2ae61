/*
 * Maps an ad format to a new controller built with the context and bidding config. getDefault
 * returns a fresh anonymous factory on each call, and each make call builds a new controller.
 */
package com.jh.dbtbid.biddingkitAdapter.gdt.controller;

import android.content.Context;

import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidbase.DAUBaseAdController;

public abstract class GdtAdControllerFactory {

    public abstract DAUBaseAdController make(DAUAdBidFormat adFormat, DAUBiddingConfig bidConfig, Context ctx);

    public static GdtAdControllerFactory getDefault() {
        return new GdtAdControllerFactory() {
            @Override
            public DAUBaseAdController make(DAUAdBidFormat adFormat, DAUBiddingConfig bidConfig, Context ctx) {
                switch (adFormat) {
                    case BANNER:
                        return new GdtBannerAdController(ctx, bidConfig);
                    case INTERSTITIAL:
                        return new GdtInterstitialAdController(ctx, bidConfig);
                    case HALFINTERSTITIAL:
                        return new GdtHalfInterstitialAdController(ctx, bidConfig);
                    case REWARDED_VIDEO:
                        return new GdtRewardedVideoAdController(ctx, bidConfig);
                    default:
                        // Any other format fails here with IllegalStateException, so each format
                        // needs its own case; a null format throws NullPointerException at the
                        // switch.
                        throw new IllegalStateException("Ad Format not matched Gdt by controller");
                }
            }
        };
    }
}
