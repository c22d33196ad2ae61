/*
 * Bridges a rewarded-video ad from the com.qq.e SDK to the DAU bidding controller contract. loadAd
 * reads the placement from the bidding config, tells the listener a request started, then builds
 * and loads a RewardVideoAD on the UI thread with this object as its RewardVideoADListener. The
 * SDK callbacks below are forwarded to the DAUBidAdListener. isLoaded is shared state: it is set
 * only by onVideoCached, cleared by loadAd and finishAd, and gates showAd.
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
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardedVideoAdController implements DAUBaseAdController,RewardVideoADListener {
    private static String TAG = " DAU-Bidding-GdtRewardedVideo ";
    private Context mContext;
    private DAUBiddingConfig mConfig;
    private DAUBidAdListener mBidAdListener;
    private RewardVideoAD mRewardVideoAD;
    private boolean isLoaded = false;
    private Bid mBid;
    /**
     * The context must be an Activity, because loadAd and showAd cast it in order to check
     * isFinishing and call runOnUiThread.
     */
    public GdtRewardedVideoAdController(Context context, DAUBiddingConfig biddingConfig) {
        this.mContext = context;
        this.mConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        log(" setRootView");
    }

    @Override
    public void setAdListener(DAUBidAdListener adListener) {
        this.mBidAdListener = adListener;
    }

    @Override
    public void loadAd(final Bid bid) {
        // A null or finishing Activity makes the call return without notifying the listener.
        if (mContext == null || ( (Activity)mContext).isFinishing()) {
            return;
        }
        mBid= bid;
        // adIdVals is expected as "appId,pid"; for example, "111,222" gives appId 111 and pid 222.
        // With fewer than two parts the method returns silently, and mBid keeps the new bid. The
        // appId is only logged.
        String[] id_vals = mConfig.adIdVals.split(",");
        if (id_vals.length < 2) {
            return;
        }
        final String appId = id_vals[0];
        final String pid = id_vals[1];
        log(" loadAd 加载广告");
        log(" appId:" + appId);
        log(" pid:" + pid);
        log(" token" + bid.getCurrency());
        // Cleared before the request so that a showAd arriving before the new video is cached does
        // nothing.
        isLoaded = false;
        if (mBidAdListener != null) {
            mBidAdListener.onAdRequest();
        }
        ((Activity)this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each load replaces mRewardVideoAD with a new SDK object, and passes the bid's
                // currency value as its last argument.
                mRewardVideoAD = new RewardVideoAD(mContext, pid, GdtRewardedVideoAdController.this, false,bid.getCurrency());

                mRewardVideoAD.loadAD();

            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");
        if (mContext == null || ( (Activity)mContext).isFinishing()) {
            return;
        }
        ((Activity)this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable executes on the UI thread, not when showAd
                // was called.
                if (mRewardVideoAD != null && isLoaded) {
                    mRewardVideoAD.showAD();
                }
            }
        });
    }

    @Override
    public void finishAd() {
        log(" finishAd ");
        // Only the flag is reset; the SDK object is kept, but it cannot be shown again until
        // another onVideoCached.
        isLoaded = false;
    }
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    @Override
    public void onADLoad() {
        log(" ==onADLoad== ");
        // The listener is not told of a load here; that waits for onVideoCached. This callback
        // only passes the bid's pre-price to the SDK as its ECPM.
        if (mRewardVideoAD!=null && mBid !=null){
            log("设置ECPM:" + mBid.getPrePrice());
            mRewardVideoAD.setBidECPM(mBid.getPrePrice());
        }
    }

    @Override
    public void onVideoCached() {
        log(" onVideoCached 广告缓存成功");
        isLoaded = true;
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void onADShow() {
        log(" onADShow 展示广告");
        if (mBidAdListener != null) {
            String ecpm = null;
            if (mRewardVideoAD!=null && mBid!=null){
                // ecpm is price × rate × 1000 turned into a string; for example, a price of 0.5
                // with a rate of 2 gives 1000.0. If there is no ad object or no bid, null is
                // passed on.
                ecpm = TypeUtil.ObjectToString(mBid.getPrice()*DAUBidConstant.rate*1000.0);
                log( " price:" + mBid.getPrice()+" ecpm: " + ecpm );
            }
            mBidAdListener.onAdShow(ecpm);
        }
    }

    @Override
    public void onADExpose() {
        log( " onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        log(" onReward 广告奖励");
        if (mBidAdListener != null) {
            // The SDK's reward map is ignored and an empty string is passed.
            mBidAdListener.onAdRewarded("");
        }
    }

    @Override
    public void onADClick() {
        log(" onADClick 点击广告");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClick();
        }
    }

    @Override
    public void onVideoComplete() {
        log(" onReward 播放完成");
        if (mBidAdListener != null) {
            mBidAdListener.onAdCompleted();
        }
    }

    @Override
    public void onADClose() {
        log(" onADClose 关闭广告");
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
    }

    @Override
    public void onError(AdError adError) {
        // Every SDK error is reported to the listener as a load failure.
        log(" onError code: " + adError.getErrorCode()+" msg:" + adError.getErrorMsg());
        if (mBidAdListener != null) {
            mBidAdListener.onAdLoadFailed();
        }
    }
}
