/*
 * Loads and shows one bidding interstitial through the ad SDK's UnifiedInterstitialAD in its plain
 * load and show mode, forwarding callbacks to a DAUBidAdListener. loadAd clears isLoaded, then
 * creates and loads the ad on the UI thread. onADReceive stamps the bid's pre-price as ECPM and
 * sets isLoaded, and showAd shows only while the ad is valid and isLoaded holds. finishAd only
 * clears the flag, so a later show needs a new loadAd.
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

public class GdtHalfInterstitialAdController implements DAUBaseAdController, UnifiedInterstitialADListener {

    private static String TAG = "DAU-Bidding-GdtHalfInterstitial";
    private UnifiedInterstitialAD gdtAd;
    private DAUBidAdListener mBidAdListener;
    private DAUBiddingConfig mConfig;
    private Context mContext;
    /**
     * Gate for showAd: cleared by loadAd and finishAd, and set only in onADReceive.
     */
    private boolean isLoaded = false;
    private Bid mBid;


    public GdtHalfInterstitialAdController(Context ctx, DAUBiddingConfig biddingConfig) {
        this.mContext = ctx;
        this.mConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        log(" setRootView");
    }

    @Override
    public void setAdListener(DAUBidAdListener listener) {
        this.mBidAdListener = listener;
    }

    @Override
    public void loadAd(final Bid bid) {
        // onAdRequest is sent before the id check, so fewer than two comma-separated ids give a
        // request with no load or failure callback afterwards.
        if (mBidAdListener != null) {
            mBidAdListener.onAdRequest();
        }

        String[] idvals = mConfig.adIdVals.split(",");
        if(idvals.length < 2) {
            return;
        }
        mBid = bid;

        String appId = idvals[0];
        final String pid = idvals[1];
        log(" loadAd 加载广告");
        log(" appId:" + appId);
        log(" pid:" + pid);
        log(" token" + bid.getCurrency());

        // Cleared before the async load, so a show attempted between now and onADReceive is
        // refused.
        isLoaded = false;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gdtAd = new UnifiedInterstitialAD((Activity)mContext, pid, GdtHalfInterstitialAdController.this,
                        null, bid.getCurrency());
                gdtAd.loadAD();
            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");
        // Returns early when there is no context or the Activity is finishing; the cast also
        // requires the context to be an Activity.
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gdtAd != null && gdtAd.isValid() && isLoaded) {
                    gdtAd.show();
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
        log(" onADReceive ");

        // ECPM is set before isLoaded and onAdLoaded, so the ad carries the bid's pre-price by the
        // time the listener hears of the load.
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
        log(" onVideoCached");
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
                // Reported ECPM is price times rate times 1000, so price 0.5 and rate 2 give
                // 1000.0; it stays null if the ad or bid is missing, and the listener still gets
                // onAdShow.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice() * DAUBidConstant.rate * 1000.0);
                log(" price: " + mBid.getPrice() + " ecpm: " + ecpm);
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
