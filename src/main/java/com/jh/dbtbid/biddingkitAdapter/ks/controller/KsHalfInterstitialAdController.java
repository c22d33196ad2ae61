/*
 * Offers a KS SDK interstitial as a bidder in the DAU auction and plays it once it wins.
 * setAuctionListener reads the app and placement ids from the config. On the UI thread it then
 * either re-offers a price that is still unused or initialises the SDK and requests an ad, with
 * this object as the load callback. onInterstitialAdLoad keeps the first ad returned, derives ecpm
 * from its SDK price and hands the auction a one-entry waterfall. onError hands over an entry with
 * a negative price instead. ecpm is the shared state: canShow tests it, getBid reads it lazily,
 * and a show or a play error sets it to -1 so the next auction loads again.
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
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * The instance is its own SDK load listener, so each callback overwrites the same ad and ecpm
 * fields; mContext must be an Activity, because every path casts it.
 */
public class KsHalfInterstitialAdController implements DAUBaseAdController, KsLoadManager.InterstitialAdListener,DAUCSBidAdListener {
    private static String TAG = " DAU-Bidding-"+"KsHalfInterstitialAdController ";
    private Context mContext;
    private DAUBidAdListener mBidAdListener;
    /**
     * Stays 0 until a load, becomes -1 after an error, a show or a play error, and is positive
     * only between a priced load and its show.
     */
    private double ecpm;
    private static double testEcpm = 2;
    /**
     * Cleared before each new request, so showAd finds null rather than the previous ad until the
     * new one arrives.
     */
    private KsInterstitialAd mFullScreenVideoAd;
    /**
     * Built from the first parsed placement id and reused for every later request.
     */
    private KsScene scene;
    private DAUBiddingConfig mConfig;
    private AuctionListener auctionListener;


    public KsHalfInterstitialAdController(Context context, DAUBiddingConfig config) {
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
        // Does nothing while the Activity is finishing; the SDK show call runs on the UI thread.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            log(" ==startShowAd==");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFullScreenVideoAd != null) {
                        // Playback starts with video sound off.
                        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
                        mFullScreenVideoAd.showInterstitialAd((Activity) mContext, videoPlayConfig);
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
        // Reports the failure as an entry priced -1/1000 so the auction still completes; while the
        // Activity is finishing the callback is dropped and the auction hears nothing.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            String content = "paramCode : " + i + " paramString : " + s;
            log(" onError 广告请求失败 msg : " + content);
            ecpm = -1;
            if (auctionListener != null) {
                WaterfallImpl waterfall = new WaterfallImpl();
                waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_HALFBIDDER"));
                auctionListener.onAuctionCompleted(waterfall);
            }
        }
    }

    @Override
    public void onRequestResult(int i) {
        log(" ==onRequestResult== :");
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        // An empty or null list, or a finishing Activity, leaves the auction without any result.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is used.
            mFullScreenVideoAd = list.get(0);
            log(" onInterstitialAdLoad 请求成功  ");
            mFullScreenVideoAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" onADClicked 点击广告");
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdClick();
                    }
                }

                @Override
                public void onAdShow() {
                    log(" onAdShow 开始播放 ");
                    // The reported price is ecpm times the rate; for example, SDK price 500 with a
                    // rate of 5 gives ecpm 1 and the string "5.0". Resetting ecpm afterwards makes
                    // canShow false, so the next setAuctionListener requests a fresh ad.
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdShow(String.valueOf(ecpm * DAUBidConstant.rate));
                    }
                    ecpm = -1;
                }

                @Override
                public void onAdClosed() {
                    log(" onAdClosed 关闭广告");
                }

                @Override
                public void onPageDismiss() {
                    log(" onPageDismiss 关闭广告");
                    // The listener hears of closing from onPageDismiss, not from onAdClosed.
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    log(" onVideoPlayError 播放出错");
                    // Dropping the price keeps this ad from being re-offered by the next auction.
                    ecpm = -1;
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdShowFailed(String.valueOf(i));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    log(" onVideoPlayEnd 播放完成");
                }

                @Override
                public void onSkippedAd() {

                }

                @Override
                public void onVideoPlayStart() {

                }
            });
            // Scale the SDK eCPM by the bidding rate
            ecpm = mFullScreenVideoAd.getECPM() / (DAUBidConstant.rate * 100);
            log(" getECPM:" + ecpm);
            // Example: SDK price 500 with a rate of 5 gives ecpm 500/(5*100) = 1, and a waterfall
            // entry price of 1/1000 = 0.001.
            if (auctionListener != null) {
                WaterfallImpl waterfall = new WaterfallImpl();
                waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_HALFBIDDER"));
                auctionListener.onAuctionCompleted(waterfall);
            }
        }
        }
    }

    @Override
    public Bid getBid() {
        // Each call makes a new Bid whose getters read ecpm when they are called, so a held bid
        // follows later resets to -1.
        return new Bid() {
            @Override
            public double getPrice() {
                return ecpm / 1000;
            }

            @Override
            public int getPrePrice() {
                // The cast applies to ecpm before the division, so this is integer division: ecpm
                // 1500.7 gives 1500/1000 = 1, and any ecpm under 1000 gives 0.
                return (int) (ecpm) / 1000;
            }

            @Override
            public String getPlacementId() {
                // The placement id is the same constant that getPlatId returns.
                return String.valueOf(835);
            }

            @Override
            public String getBidderName() {
                return "KS_HALFBIDDER";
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
                return 835;
            }
        };
    }

    @Override
    public void setAuctionListener(final AuctionListener listener) {
        auctionListener = listener;
        String adids = mConfig.adIdVals;
        // adIdVals is read as "appid,pid" and any extra parts are ignored. With fewer than two
        // parts nothing is requested and the auction never completes, though the listener stays
        // stored.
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
                    // A positive price from an earlier unused load is offered again without a new
                    // request.
                    if (canShow()){
                        if (auctionListener != null) {
                            WaterfallImpl waterfall = new WaterfallImpl();
                            waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_HALFBIDDER"));
                            auctionListener.onAuctionCompleted(waterfall);
                        }
                    }else{
                        // The SDK is initialised on every new request; Long.parseLong below throws
                        // if the pid is not numeric.
                        KSAdApp.getInstance().initSDK(mContext, appid);
                        if (mFullScreenVideoAd != null) {
                            mFullScreenVideoAd = null;
                        }
                        if (scene == null) {
                            scene = new KsScene.Builder(Long.parseLong(pid)).build();
                        }

                        // Without a load manager the request is skipped and the auction gets no
                        // result.
                        if (KsAdSDK.getLoadManager() == null) {
                            return;
                        }
                        KsAdSDK.getLoadManager().loadInterstitialAd(scene, KsHalfInterstitialAdController.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean canShow() {
        // Readiness rests only on a positive ecpm; the stored ad object is not checked.
        if (ecpm > 0){
            log("canShow true");
            return true;
        }else{
            log("canShow false");
            return false;
        }
    }


}
