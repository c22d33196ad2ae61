/*
 * Offers a KS SDK full-screen video ad as a bidder in the DAU auction and plays it after it wins.
 * setAuctionListener takes the app id and placement id from the config and, on the UI thread,
 * re-offers an unused positive price or starts a new SDK load with this object as the callback.
 * onFullScreenVideoAdLoad stores the first ad, turns its SDK price into ecpm and completes the
 * auction with a single waterfall entry; onError completes it with a negative price. When playback
 * starts, the price is reported to the ad listener and ecpm is set to -1, so canShow turns false
 * and the next auction loads a new ad.
 */
package com.jh.dbtbid.biddingkitAdapter.ks.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.jh.adapters.KSAdApp;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.bidbase.DAUCSBidAdListener;
import com.jh.dbtbid.implclasses.WaterfallEntryImpl;
import com.jh.dbtbid.implclasses.WaterfallImpl;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * Every path casts mContext to Activity, so it must be one; because the instance is its own load
 * listener, later callbacks overwrite earlier ad and price state.
 */
public class KsInterstitialAdController implements DAUBaseAdController, KsLoadManager.FullScreenVideoAdListener,DAUCSBidAdListener{
    private static String TAG = " DAU-Bidding-"+"KsInterstitialAdController ";
    private Context mContext;
    private DAUBidAdListener mBidAdListener;
    /**
     * 0 before any load, -1 after an error or a playback start, positive only while a loaded ad
     * waits to be shown.
     */
    private double ecpm;
    private static double testEcpm = 3;
    /**
     * Set to null before each new request, so a show attempted during a reload logs instead of
     * playing the old ad.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Created from the placement id of the first request and kept for all later ones.
     */
    private KsScene scene;
    private DAUBiddingConfig mConfig;
    private AuctionListener auctionListener;


    public KsInterstitialAdController(Context context, DAUBiddingConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        log(" setRootView");
    }

    @Override
    public void setAdListener(DAUBidAdListener adListener) {
        mBidAdListener = adListener;
    }

    @Override
    public void loadAd(Bid bid) {
        log("loadAd");
        if (mBidAdListener != null){
            mBidAdListener.onAdRequest();
            mBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void showAd() {
        // Skips the show when the Activity is finishing; otherwise it posts it to the UI thread.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            log(" ==startShowAd==");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK's isAdEnable must also be true, so a loaded but expired or unusable
                    // ad is not shown.
                    if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                        mFullScreenVideoAd.showFullScreenVideoAd((Activity) mContext, null);
                    } else {
                        log( " ==is no AdEnable ==");
                    }
                }
            });
        }
    }


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void onError(int i, String s) {
        // Completing the auction with a -1/1000 entry keeps it from waiting on this bidder; a
        // finishing Activity suppresses even that.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            String content = "paramCode : " + i + " paramString : " + s;
            log(" onError 广告请求失败 msg : " + content);
            ecpm = -1;
            if (auctionListener != null) {
                WaterfallImpl waterfall = new WaterfallImpl();
                waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_BIDDER"));
                auctionListener.onAuctionCompleted(waterfall);
            }
        }
    }

    @Override
    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
        // Only logs; results are handled in onFullScreenVideoAdLoad.
        log(" ==onRequestResult== :");
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        // A finishing Activity or an empty list means the auction listener is never called.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
        if (list != null && list.size() > 0) {
            mFullScreenVideoAd = list.get(0);
            log(" onFullScreenVideoAdLoad 请求成功  ");
            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" onADClicked 点击广告");
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdClick();
                    }
                }

                // Closing reaches the listener through onPageDismiss.
                @Override
                public void onPageDismiss() {
                    log(" onADClosed 关闭广告");
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    log(" onVideoPlayError 播放出错");
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdShowFailed(String.valueOf(i));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    log(" onVideoPlayEnd 播放完成");
                }

                @Override
                public void onVideoPlayStart() {
                    log(" onVideoPlayStart 开始播放 ");
                    // Example: ecpm 1 with a rate of 5 reports "5.0"; the reset that follows makes
                    // the next auction request a new ad.
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdShow(String.valueOf(ecpm * DAUBidConstant.rate));
                    }
                    ecpm = -1;
                }

                @Override
                public void onSkippedVideo() {
                    log(" ==onSkippedVideo== 跳过");
                }
            });
            // Scale the SDK eCPM by the bidding rate
            ecpm = mFullScreenVideoAd.getECPM() / (DAUBidConstant.rate * 100);
            log(" getECPM:" + ecpm);
            // Example: SDK price 300 with a rate of 3 gives ecpm 300/(3*100) = 1, so the entry
            // price is 0.001.
            if (auctionListener != null) {
                WaterfallImpl waterfall = new WaterfallImpl();
                waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_BIDDER"));
                auctionListener.onAuctionCompleted(waterfall);
            }
        }
        }
    }

    @Override
    public Bid getBid() {
        // The returned Bid reads ecpm on every getter call, not when it is created.
        return new Bid() {
            @Override
            public double getPrice() {
                return ecpm / 1000;
            }

            @Override
            public int getPrePrice() {
                // The int cast happens before dividing by 1000, so ecpm 2999.9 gives 2 and
                // anything below 1000 gives 0.
                return (int) (ecpm) / 1000;
            }

            @Override
            public String getPlacementId() {
                // Placement id and platform id share one constant.
                return String.valueOf(834);
            }

            @Override
            public String getBidderName() {
                return "KS_BIDDER";
            }

            @Override
            public String getCurrency() {
                return "USD";
            }

            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public int getPlatId() {
                return 834;
            }
        };
    }

    @Override
    public void setAuctionListener(final AuctionListener listener) {
        auctionListener = listener;
        String adids = mConfig.adIdVals;
        // Expects "appid,pid"; fewer parts store the listener but request nothing, so the auction
        // does not complete.
        String[] adsc = adids.split(",");
        if (adsc.length < 2) {
            return;
        }

        String appid = adsc[0];
        String pid = adsc[1];
        log(" setAuctionListener");
        log(" appId:"+appid);
        log(" pid:"+pid);

        if (mContext != null && !((Activity)mContext).isFinishing()) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A still-positive price is re-offered from the current ad without a new SDK
                    // request.
                    if (canShow()){
                        if (auctionListener != null) {
                            WaterfallImpl waterfall = new WaterfallImpl();
                            waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_BIDDER"));
                            auctionListener.onAuctionCompleted(waterfall);
                        }
                    }else{
                        // Initialisation repeats on each new request; a non-numeric pid makes
                        // Long.parseLong throw below.
                        KSAdApp.getInstance().initSDK(mContext, appid);
                        if (mFullScreenVideoAd != null) {
                            mFullScreenVideoAd = null;
                        }
                        if (scene == null) {
                            scene = new KsScene.Builder(Long.parseLong(pid)).build();
                        }

                        // No load manager means no request and no auction result.
                        if (KsAdSDK.getLoadManager() == null) {
                            return;
                        }
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, KsInterstitialAdController.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean canShow() {
        // Only ecpm decides readiness; isAdEnable is checked later, in showAd.
        if (ecpm > 0){
            log("canShow true");
            return true;
        }else{
            log("canShow false");
            return false;
        }
    }
}
