/*
 * Follows the same flow as the half-screen controller but in full-screen mode: loadAd builds a
 * UnifiedInterstitialAD on the UI thread and calls loadFullScreenAD, and showAd calls
 * showFullScreenAD with the Activity. Callbacks go to a DAUBidAdListener. onADReceive applies the
 * bid's pre-price as ECPM and sets isLoaded, which showAd requires along with isValid. finishAd
 * clears the flag only, so each show needs a new loadAd.
 */
package com.jh.dbtbid.biddingkitAdapter.gdt.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdController implements DAUBaseAdController, UnifiedInterstitialADListener {

    private static String TAG = " DAU-Bidding-GdtInterstitial ";
    private UnifiedInterstitialAD gdtAd;
    private Context mContext;
    private DAUBiddingConfig mConfig;
    private DAUBidAdListener mBidAdListener;
    /**
     * True only between onADReceive and the next loadAd or finishAd; showAd refuses to show
     * otherwise.
     */
    private boolean isLoaded = false;
    private Bid mBid;

    public GdtInterstitialAdController(Context ctx, DAUBiddingConfig biddingConfig) {
        this.mContext = ctx;
        this.mConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        // The root view is only logged and not stored.
        log(" setRootView");
    }

    @Override
    public void setAdListener(DAUBidAdListener listener) {
        mBidAdListener = listener;
    }

    @Override
    public void loadAd(final Bid bid) {

        // Sent before the id check; with fewer than two ids the method returns right after this,
        // and no load or failure callback follows.
        if (mBidAdListener != null) {
            mBidAdListener.onAdRequest();
        }

        String[] idvals = mConfig.adIdVals.split(",");
        if(idvals.length < 2) {
            return;
        }

        // The bid is stored only once the ids are valid; callbacks read it for the pre-price ECPM
        // and for the exposure ECPM.
        mBid = bid;

        String appId = idvals[0];
        final String pid = idvals[1];
        log(" loadAd");
        log(" appId:" + appId);
        log(" pid:" + pid);
        log(" token:" + bid.getCurrency());

        isLoaded = false;

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gdtAd = new UnifiedInterstitialAD((Activity)mContext, pid, GdtInterstitialAdController.this,
                        null, bid.getCurrency());
                gdtAd.loadFullScreenAD();
            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");
        // Skips showing when the context is absent or its Activity is finishing.
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three checks are needed: there is no ad before the first load, the SDK may
                // report the ad invalid, and the load may not yet be received or may already be
                // finished.
                if (gdtAd != null && gdtAd.isValid() && isLoaded) {
                    log(" gdtAd.show");
                    gdtAd.showFullScreenAD((Activity) mContext);
                }
            }
        });

    }

    @Override
    public void finishAd() {
        log(" showAd ");
        isLoaded = false;
    }

    private void log(String log) {
        DAULogger.LogDByDebug(TAG + "---" + log);
    }


    /**
     * 广告拉取成功的回调
     */
    @Override
    public void onADReceive() {
        log(" onADReceive");

        if (gdtAd != null && mBid != null) {
            log("设置ECPM:" + mBid.getPrePrice());
            gdtAd.setBidECPM(mBid.getPrePrice());
        }

        isLoaded = true;
        if(mBidAdListener != null) {
            mBidAdListener.onAdLoaded();
        }
    }

    /**
     * 视频素材缓存成功
     */
    @Override
    public void onVideoCached() {
        log(" onVideoCached 广告缓存成功");
    }

    @Override
    public void onNoAD(AdError adError) {
        log(" onNoAD");
        if(mBidAdListener != null) {
            mBidAdListener.onAdLoadFailed();
        }
    }

    @Override
    public void onADOpened() {
        log(" onADOpened");
    }

    @Override
    public void onADExposure() {
        log(" onADExposure");
        if (mBidAdListener != null) {
            String ecpm = null;
            if(gdtAd != null && mBid != null) {
                // Price times DAUBidConstant.rate times 1000, so price 0.5 and rate 2 give 1000.0;
                // the value stays null when the ad or bid is missing.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice() * DAUBidConstant.rate * 1000.0);
                log(" price:" + mBid.getPrice() + " ecpm:" + ecpm);
            }
            mBidAdListener.onAdShow(ecpm);
        }
    }

    @Override
    public void onADClicked() {
        log(" onADClicked");
        if(mBidAdListener != null) {
            mBidAdListener.onAdClick();
        }
    }

    @Override
    public void onADLeftApplication() {
        log(" onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        log(" onADClose 关闭广告");
        if(mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
    }

    @Override
    public void onRenderSuccess() {
        log(" onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        log(" onRenderFail");

    }

}
