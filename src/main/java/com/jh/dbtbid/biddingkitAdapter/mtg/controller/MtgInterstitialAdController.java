/*
 * Drives one MBridge bidding interstitial through the DAU controller contract. loadAd takes a Bid
 * and reads the placement id from the config. On the UI thread it then builds a handler that loads
 * from the bid's token, with this object as the SDK listener. The callbacks set isLoaded and
 * forward load, show, click, close and failure events to the DAU listener from setAdListener,
 * which must be set before loadAd or onAdRequest is missed. showAd plays only after the handler
 * reports the bid ready and a resource load has succeeded, and the context must be an Activity
 * because both entry points cast it.
 */
package com.jh.dbtbid.biddingkitAdapter.mtg.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.weltaria.common.utils.TypeUtil;

/**
 * Mtg 竞价插屏广告
 */
public class MtgInterstitialAdController implements DAUBaseAdController, NewInterstitialListener {
    private static String TAG = " DAU-Bidding-MtgInterstitial ";

    private Context mContext;
    private DAUBiddingConfig mConfig;
    private DAUBidAdListener mBidAdListener;
    private Bid mBid;
    /**
     * Only onResourceLoadSuccess sets this, and each loadAd clears it first, so showAd cannot play
     * an ad from an earlier load.
     */
    private boolean isLoaded = false;
    private MBBidInterstitialVideoHandler mMBInterstitalVideoHandler;

    public MtgInterstitialAdController(Context context, DAUBiddingConfig dauBiddingConfig) {
        mContext = context;
        mConfig = dauBiddingConfig;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        log(" setRootView");
    }

    @Override
    public void setAdListener(DAUBidAdListener dauBidAdListener) {
        mBidAdListener = dauBidAdListener;
    }

    @Override
    public void loadAd(Bid bid) {
        // When the Activity is finishing, the load is skipped and no listener callback fires at
        // all.
        if (null == mContext || ((Activity) mContext).isFinishing()) return;
        mBid = bid;
        String adIdVals = mConfig.adIdVals;
        // For example, "a,b,c" gives pid "c". "a,b" or "a,b," gives fewer than three entries,
        // because split drops trailing empty strings, and the load is then skipped silently.
        String[] adIds = adIdVals.split(",");
        // the placement id is the third entry
        if (adIds.length < 3) return;
        String pid = adIds[2];
        log(" loadAd 加载广告");
        log(" pid:" + pid);
        log(" token" + bid.getCurrency());
        isLoaded = false;
        if (mBidAdListener != null) {
            mBidAdListener.onAdRequest();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Each load builds a fresh handler that replaces the earlier one, so later
                // callbacks and showAd refer to the newest request. getCurrency() supplies the bid
                // token here.
                mMBInterstitalVideoHandler = new MBBidInterstitialVideoHandler(mContext, "", pid);
                mMBInterstitalVideoHandler.setInterstitialVideoListener(MtgInterstitialAdController.this);
                mMBInterstitalVideoHandler.loadFromBid(mBid.getCurrency());
            }
        });
    }

    @Override
    public void showAd() {
        if (null == mContext || ((Activity) mContext).isFinishing()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Both the SDK readiness check and the local flag must pass. Otherwise the call
                // does nothing and no show-failed event is sent.
                if (mMBInterstitalVideoHandler != null && mMBInterstitalVideoHandler.isBidReady() && isLoaded) {
                    mMBInterstitalVideoHandler.showFromBid();
                }
            }
        });

    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        log(" onLoadCampaignSuccess 广告成功");
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        log(" onResourceLoadSuccess 广告加载成功");
        isLoaded = true;
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        log(" onError msg: " + msg);
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoadFailed();
        }
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        log(" onADShow 展示广告");
        if (mBidAdListener != null) {
            String ecpm = null;
            if (mMBInterstitalVideoHandler != null && mBid != null) {
                // eCPM is price times DAUBidConstant.rate times 1000, formatted as a string. For
                // example, price 0.002 gives 2.0 times rate.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice() * DAUBidConstant.rate * 1000.0);
                log(" price:" + mBid.getPrice() + " ecpm: " + ecpm);
            }
            // ecpm stays null when there is no handler or no bid, and the listener receives that
            // null.
            mBidAdListener.onAdShow(ecpm);
        }
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        log(" onADClose 关闭广告");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {

    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        log(" onShowFail msg: " + msg);
        if (mMBInterstitalVideoHandler != null) {
            // Cached video is dropped after a show failure, before the DAU listener is told.
            mMBInterstitalVideoHandler.clearVideoCache();
        }
        if (mBidAdListener != null) {
            mBidAdListener.onAdShowFailed("" + msg);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        log(" onADClick 点击广告");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClick();
        }

    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        log(" onVideoComplete");
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        log(" onEndcardShow");
    }

    @Override
    public void finishAd() {

    }
}
