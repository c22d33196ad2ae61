/*
 * Drives one MBridge bidding rewarded video through the DAU controller contract, in the same shape
 * as the interstitial controller. loadAd parses the placement id, then builds a handler on the UI
 * thread that loads from the bid token and reports back to this object. onVideoLoadSuccess marks
 * the ad loaded, and showAd plays it from the same token only when the SDK also reports the bid
 * ready. Playback completion is reported as a reward, alongside show, click, close and failure
 * events sent to the DAU listener. The context must be an Activity, because both entry points cast
 * it.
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
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.weltaria.common.utils.TypeUtil;

public class MtgRewardedVideoAdController implements DAUBaseAdController, RewardVideoListener {
    private static String TAG = " Bidding-MtgRewardedVideo ";
    private DAUBidAdListener mBidAdListener;
    private Context mContext;
    private DAUBiddingConfig mConfig;
    /**
     * True only between onVideoLoadSuccess and the next loadAd. onLoadSuccess alone does not set
     * it.
     */
    private boolean isLoaded = false;
    private MBBidRewardVideoHandler mMBRewardVideoHandler;
    private Bid mBid;

    public MtgRewardedVideoAdController(Context context, DAUBiddingConfig dauBiddingConfig) {
        this.mContext = context;
        this.mConfig = dauBiddingConfig;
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
        if (null == mContext || ((Activity) mContext).isFinishing()) return;
        mBid = bid;
        String adIdVals = mConfig.adIdVals;
        // "a,b,c" gives pid "c". With fewer than three entries, the load returns before
        // onAdRequest is sent.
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
                // Each load builds a new handler with this controller as its listener.
                // setRewardPlus is applied before loadFromBid.
                mMBRewardVideoHandler = new MBBidRewardVideoHandler(mContext, "", pid);
                mMBRewardVideoHandler.setRewardVideoListener(MtgRewardedVideoAdController.this);
                mMBRewardVideoHandler.setRewardPlus(true);
                mMBRewardVideoHandler.loadFromBid(mBid.getCurrency());
            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");

        if (null == mContext || ((Activity) mContext).isFinishing()) return;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // mBid is read when the runnable runs, so it carries the token from the most
                // recent loadAd.
                if (mMBRewardVideoHandler != null && mMBRewardVideoHandler.isBidReady() && isLoaded) {
                    mMBRewardVideoHandler.showFromBid(mBid.getCurrency());
                }
            }
        });
    }

    @Override
    public void finishAd() {
        log(" finishAd");
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        log(" onVideoLoadSuccess 广告加载成功");
        // Only this callback marks the ad showable and reports onAdLoaded.
        isLoaded = true;
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoaded();
        }

    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        log(" ==onLoadSuccess==");
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String msg) {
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
            if (mMBRewardVideoHandler != null && mBid != null) {
                // Same conversion as the interstitial: price 0.002 becomes 2.0 times
                // DAUBidConstant.rate. When the handler or bid is missing, null is passed on
                // instead.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice() * DAUBidConstant.rate * 1000.0);
                log(" price: " + mBid.getPrice() + " ecpm: " + ecpm);
            }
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
    public void onShowFail(MBridgeIds ids, String msg) {
        log(" onShowFail msg: " + msg);
        // Unlike the interstitial, this callback clears no video cache.
        if (mBidAdListener != null) {
            mBidAdListener.onAdShowFailed("" + msg);
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        log(" onADClick 点击广告");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClick();
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        log(" onReward 播放完成");
        if (mBidAdListener != null) {
            // The reward goes out with an empty string on video completion, so the listener sees
            // onAdRewarded only when the SDK reports completion.
            mBidAdListener.onAdRewarded("");
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        log(" onEndcardShow");
    }
}
