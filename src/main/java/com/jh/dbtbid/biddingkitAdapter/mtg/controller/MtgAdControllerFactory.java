/*
 * Builds the MBridge bid ad controller that matches a requested ad format, giving each new
 * controller the context and bidding config it reads ids from. Only interstitial and rewarded
 * video are supported.
 */
package com.jh.dbtbid.biddingkitAdapter.mtg.controller;

import android.content.Context;

import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidbase.DAUBaseAdController;

/**
 * create Controller
 *
 */
public abstract class MtgAdControllerFactory {
    public abstract DAUBaseAdController make(DAUAdBidFormat dauAdBidFormat, DAUBiddingConfig dauBiddingConfig, Context context);


    public static MtgAdControllerFactory getDefault() {
        return new MtgAdControllerFactory() {
            @Override
            public DAUBaseAdController make(DAUAdBidFormat dauAdBidFormat, DAUBiddingConfig dauBiddingConfig, Context context) {
                // Any other format leaves the switch and reaches the IllegalStateException below.
                // A null format throws NullPointerException from the enum switch itself.
                switch (dauAdBidFormat) {
                    case INTERSTITIAL:
                        return new MtgInterstitialAdController(context,dauBiddingConfig);
                    case REWARDED_VIDEO:
                        return new MtgRewardedVideoAdController(context,dauBiddingConfig);
                }
                throw new IllegalStateException("Ad Format not matched Mtg by controller");
            }
        };
    }
}
