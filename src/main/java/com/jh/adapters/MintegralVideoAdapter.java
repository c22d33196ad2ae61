/*
 * Loads and shows a Mintegral rewarded video, forwards SDK callbacks to the core listener and
 * computes a reward amount when playback completes. startRequestAd checks the ids and the host
 * Activity, then on the UI thread loads directly or after MintegralManager initialises the SDK.
 * One handler is kept between requests. loadVideo reports success at once when that handler
 * already holds a ready ad; otherwise it starts a load whose outcome arrives through
 * mRewardVideoListener. startShowAd and isLoaded both depend on the handler being ready, and
 * onFinishClearCache detaches the listener and drops the handler.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * 激励视频广告
 */
public class MintegralVideoAdapter extends DAUVideoAdapter {

    // 广告商id
    public static final int ADPLAT_ID = 661;
    /**
     * Static, and rewritten by log on each call with the configured platId, so it does not stay at
     * ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------MTG Video ";
    /**
     * Created lazily by loadVideo and reused across requests until onFinishClearCache clears it.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;


    public MintegralVideoAdapter(Context context, DAUVideoConfig videoConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener adListener) {
        super(context, videoConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (Build.VERSION.SDK_INT < 23) { // MTG 6.0 以下不再请求广告
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // Parts are appid, appkey, unitid; "a,b," splits to two parts because trailing empty
        // fields are dropped, and is rejected.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }

        final String appid = adIds[0];
        final String appkey = adIds[1];
        final String unitid = adIds[2];
        log(" unitid: " + unitid);
        // Only the unit id and the Activity are checked here; an empty appid still proceeds to
        // initialisation.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MintegralManager.getInstance().isInit()) {
                        loadVideo(unitid);
                    } else {
                        MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadVideo(unitid);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    /**
     * 加载广告
     * @param unitId
     */
    private void loadVideo(String unitId) {
        if (mMTGRewardVideoHandler == null) {
            mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitId);
            mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
        }
        // A ready ad from an earlier load is reported as success without loading again.
        if (mMTGRewardVideoHandler.isReady()) {
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady");
            mMTGRewardVideoHandler.load();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready when the runnable runs, nothing is shown and no callback
                // fires.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {// 使用前检测广告是否存在
                    mMTGRewardVideoHandler.show("1");// 开始播放广告视频
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {// 使用前检测广告是否存在
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    // 加载广告回调
    RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

        // Only logs; success is reported from onVideoLoadSuccess once the video itself has loaded.
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess id: " + mBridgeIds);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log(" onVideoLoadSuccess 请求成功" + mBridgeIds);
            // A load success that leaves no playable ad is reported as a failure instead.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(" 虽然返回成功，实际失败 ");
            }

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorCode) {
            log("id: " + mBridgeIds + " onVideoLoadFail 请求失败 errorCode :" + errorCode);
            notifyRequestAdFail("onVideoLoadFail 请求失败 errorCode :" + errorCode);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorCode) {
            log("id: " + mBridgeIds + " onShowFail 展示失败");
            // Emits a start before the error and the close, so the core listener gets the same
            // start-to-close pair as a normal playback.
            notifyVideoStarted();
            notifyShowAdError(0, errorCode);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow展示广告");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("id: " + mBridgeIds + " onAdClose关闭广告");
            notifyCloseVideoAd();
        }

        
        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onVideoAdClicked 点击广告");
            notifyClickAd();

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onVideoComplete播放完成");
            notifyVideoCompleted();

            // Reward is price times rate times 1000, rounded: price 0.002 with rate 1.5 gives 3,
            // sent as "3".
            double price = getAdPrice();
            String reward = String.valueOf(Math.round(price * adPlatConfig.rate * 1000));
            log(" onReward : " + reward);
            notifyVideoRewarded(reward);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " =onEndcardShow=");
        }
    };


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------MTG Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
