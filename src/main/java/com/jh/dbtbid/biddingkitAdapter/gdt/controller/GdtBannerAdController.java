/*
 * Loads and shows one bidding banner through the ad SDK's UnifiedBannerView and relays its
 * callbacks to a DAUBidAdListener. loadAd keeps the Bid and builds the view on the UI thread,
 * passing the bid's currency value as the last argument. onADReceive then stamps the bid's
 * pre-price as ECPM before reporting the load. showAd attaches the view to the root view set
 * earlier, and finishAd detaches and destroys it, so each show needs a fresh loadAd.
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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdController implements DAUBaseAdController, UnifiedBannerADListener {

    private static String TAG = " DAU-Bidding-GdtBanner ";

    private UnifiedBannerView mBannerView;
    private Context mContext;
    private DAUBidAdListener mBidAdListener;
    private DAUBiddingConfig mConfig;
    private ViewGroup rootView;
    /**
     * Bid from the latest loadAd; its pre-price becomes the ECPM on load, and its price drives the
     * ECPM reported on exposure.
     */
    private Bid mBid;

    public GdtBannerAdController(Context ctx, DAUBiddingConfig biddingConfig) {
        this.mContext = ctx;
        this.mConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(DAUBidAdListener listener) {
        mBidAdListener = listener;
    }

    @Override
    public void loadAd(Bid bid) {
        log(" loadAd");
        // onAdRequest fires before the id check, so a config with fewer than two ids reports a
        // request but neither a load nor a failure.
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
        log(" token:" + bid.getCurrency());

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView = new UnifiedBannerView((Activity) mContext, pid, GdtBannerAdController.this,
                      null, mBid.getCurrency());
                mBannerView.setRefresh(0);
                mBannerView.loadAD();
            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if setRootView was never called, or if the view was not yet created
                // or was already destroyed by finishAd.
                if(rootView != null && mBannerView != null) {
                    rootView.addView(mBannerView);
                }
            }
        });
    }

    @Override
    public void finishAd() {
        log(" finishAd ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    if(rootView != null){
                        rootView.removeView(mBannerView);
                    }
                    mBannerView.destroy();
                    mBannerView = null;
                }
            }
        });

    }

    private void log(String log) {
        DAULogger.LogDByDebug(TAG + "---" + log);
    }

    /**
     * 拉取失败回调
     * @param adError 拉取失败回调
     */
    @Override
    public void onNoAD(AdError adError) {
        log(" onNoAD " + adError.getErrorMsg());
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoadFailed();
        }
    }

    /**
     * 拉取成功回调
     */
    @Override
    public void onADReceive() {
        log(" onADReceive ");

        // The ECPM is set on the view before onAdLoaded, so the loaded ad carries the bid's
        // pre-price by the time the listener hears of it.
        if (mBannerView != null && mBid != null) {
            log("设置ECPM:" + mBid.getPrePrice());
            mBannerView.setBidECPM(mBid.getPrePrice());
        }

        if (mBidAdListener != null) {
            mBidAdListener.onAdLoaded();
        }
    }

    /**
     * 曝光回调
     */
    @Override
    public void onADExposure() {
        log(" onADExposure ");

        if (mBidAdListener != null) {
            String ecpm = null;
            if(mBannerView != null && mBid != null) {
                // Price is scaled by DAUBidConstant.rate and by 1000, so a price of 0.5 with a
                // rate of 2 gives 1000.0 before string conversion; ecpm stays null when the view
                // or bid is missing.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice() * DAUBidConstant.rate * 1000.0);
                log(" price: " + mBid.getPrice() + " ecpm: " + ecpm);
            }

            mBidAdListener.onAdShow(ecpm);
        }
    }
    /**
     * 广告被关闭后回调
     */
    @Override
    public void onADClosed() {
        log(" onADClosed ");

        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
    }

    /**
     * 点击回调
     */
    @Override
    public void onADClicked() {
        log(" onADClicked ");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClick();
        }
    }

    @Override
    public void onADLeftApplication() {
        log(" onADLeftApplication");
    }
}
