/*
 * Base class for rewarded-video adapters, driving each load through a gated request, a timeout and
 * a single accepted result. handle() calls startloadVideo, which checks several gates before it
 * arms TimeDownRunnable and calls the subclass's startRequestAd. The subclass reports back through
 * the notify* methods, which move mState, cancel the timeout, update NumUtil counters and forward
 * to coreListener. Closing a video resets the state and starts a new load on the UI thread, so the
 * adapter keeps reloading until stopLoad sets mStopLoad. All delayed work runs on mHandler, which
 * the constructor creates on the constructing thread's Looper.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.AdsCloseUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.NumUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {

    /**
     * Preference key storing the epoch second of the most recent load failure. It is written by
     * setLoadFail and read by getLastFailedTime when isFailedReload returns true.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";
    protected DAUVideoCoreListener coreListener;
    protected boolean isVideoClose;
    private long mFirstRequestTime;
    /**
     * Counts consecutive failed loads. delaySuccess resets it, and startloadVideo stops requesting
     * once it exceeds mMaxReqFailTimes.
     */
    private int mFailTime = 0;
    private double mMaxReqFailTimes = 9.999999E06;
    /**
     * Minimum interval between requests, in seconds; startloadVideo multiplies it by 1000 before
     * checking.
     */
    protected double mReqInter = 0;
    private Handler mHandler;
    /**
     * Only stopLoad sets this to true. After that, every later startloadVideo fails at once.
     */
    private boolean mStopLoad = false;

    /**
     * Epoch seconds when the current video started. Zero means there is no start waiting for a
     * close report.
     */
    private long videoShowTime = 0;


    /**
     * Runs getReqOutTime() after a request starts. It only records a failure if no success or
     * failure callback has already moved mState away from STATE_REQUEST.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            if (mState == STATE_REQUEST) {
                setLoadFail("time out");
                reportTimeOutFail();
            } else {
                DAULogger.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
            }
        }
    };


    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
                           DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener adGMListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = adGMListener;
        mHandler = new Handler();
        // A maxReqFailTimes of zero or less keeps the large default.
        if (adPlatConfig.maxReqFailTimes > 0) {
            mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
        }

        // A subclass override of getDelayReqTime takes precedence over the config's reqInter. For
        // example, reqInter 30 gives a 30000 ms gap between requests.
        if (getDelayReqTime() != 0){
            mReqInter = getDelayReqTime();
        } else if (adPlatConfig.reqInter > 0) {
            mReqInter = adPlatConfig.reqInter;
        }

        mStopLoad = false;
    }

    /**
     * Only the configs are swapped; mMaxReqFailTimes and mReqInter keep the values the constructor
     * derived.
     */
    public void reSetConfig(DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig){
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * isVideoClose makes repeated calls notify only once; this class only ever sets it to true.
     */
    public void customCloseAd() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        notifyCloseVideoAd();
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }


    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 0.5, platId 101 gives 250 + 0.000101 = 250.000101. The
        // platId term only breaks ties.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0
                + adPlatConfig.platId / 1E06;
    }

    /*
     *  开始创建广告业务
     */
    @Override
    public boolean handle(int showType) {
        startloadVideo();
        // Always false, because the load finishes later through the notify callbacks.
        return false;
    }

    /**
     * 加载激励视频
     */
    public void startloadVideo() {

        // Each gate below sets STATE_FAIL and returns before any timeout is armed or any request
        // is made.
        mState = STATE_START;
        // ctx must be an Activity, because it is cast without a check.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }

        // The comparison is strict. With a maximum of 3, attempts run while mFailTime is 0 to 3,
        // and the fourth failure blocks further loads.
        if (mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (mReqInter > 0) {
            // Any remaining wait rejects the attempt rather than postponing it, so the caller must
            // call again later.
            long delay = getRequestDelayTime((long) (mReqInter * 1000));
            if (delay > 0) {
                mState = STATE_FAIL;
                return;
            }
        }

        if (!canReaVideo()) {
            mState = STATE_FAIL;
            return;
        }
        // The start time feeds both the interval check and the 500 ms hold in the request
        // callbacks.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean isSucess = startRequestAd();
        if (isSucess) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            // A synchronous refusal cancels the timeout but skips setLoadFail, so mFailTime and
            // the stored failure time stay unchanged.
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }
        // In test mode the close-once flag is cleared, so the next show's close is handled.
        if (DAULogger.isOpenAdsTest && DAULogger.needReqInit(ctx)) {
            AdsCloseUtil.getInstance().setHasVideoClose(false);
        }
    }


    /**
     * 显示激励视频
     */
    @Override
    public abstract void startShowAd();

    /**
     * 展示失败回调
     *
     * @param msg
     */
    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        reportShowAdError(errorCode, msg);
    }

    /**
     * 请求广告
     */
    public abstract boolean startRequestAd();

    /**
     * 展示广告
     */
    @Override
    public void notifyShowAd() {
        //use for some adapters
    }


    public int getDelayBackTime() {
        return 0;
    }

    public long getDelayReqTime() {
        return 0;
    }

    /**
     * 获取请求延时时间,如果不大于0，则立即请求
     *
     * @param reqInt
     */
    private long getRequestDelayTime(long reqInt) {

        // Example: the last request started at 10000 ms, reqInt is 30000 and now is 25000, so
        // 15000 is returned. At 41000 the result is 0. A zero base means there was no earlier
        // request.
        long firstRequestTime = mFirstRequestTime;
        if (isFailedReload()) {
            firstRequestTime = getLastFailedTime();
        }

        long currentTime = System.currentTimeMillis();

        if (firstRequestTime == 0) {
            return 0;
        }

        long reqTime = firstRequestTime + reqInt;

        if (reqTime < currentTime) {
            return 0;
        }
        DAULogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return reqTime - currentTime;
    }

    public boolean isFailedReload() {
        return false;
    }

    private long getLastFailedTime() {
        int reqFailedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        DAULogger.LogDByDebug("getLastFailedTime failedTime : " + reqFailedTime);
        // The value is stored as int seconds; the long literal keeps the multiplication from
        // overflowing int.
        return reqFailedTime * 1000l;
    }

    /**
     * 判断视频广告是否请求广告-总次数
     *
     * @return
     */
    private boolean canReaVideo() {
        return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4);
    }


    /**
     * 调用限制次数
     *
     * @param numType
     */
    private void setNumCount(int numType) {
        // Types in use are 0 request, 1 loaded, 2 shown, 3 click and 16 completed. Shows are
        // always counted per platform. Example keys for adzId "a1", platId 101 and type 1 are
        // "a1_101_1" and the zone-wide "4_a1_all_1".
        if (numType == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            NumUtil.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + numType);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(4 + "_" + adzConfig.adzId + "_all" + "_" + numType);
        }
    }


    /**
     * 平台展示次数占比
     */
    @Override
    public Double getShowNumPercent() {
        DAULogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Example: 6 recorded shows with percent 0.3 gives 20.
        return NumUtil.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + 2) / adPlatConfig.percent;
    }

    @Override
    public void finish() {
        // The subclass clears its cache first. After coreListener is cleared, later callbacks
        // reach no listener.
        onFinishClearCache();
        coreListener = null;
    }

    public void notifyCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }


    /*
     *  AdapterListener的接口处理
     */

    //请求广告失败
    @Override
    public void notifyRequestAdFail(final String msg) {
        // A result arriving within 500 ms of the request start is held back a full 500 ms; later
        // results are posted at once. Either way it runs on mHandler.
        long time = 500;
        if ((System.currentTimeMillis() - mFirstRequestTime) >= time) {
            time = 0;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, time);
    }

    private void delayFail(String msg) {
        // Success, failure and timeout all require STATE_REQUEST, so whichever arrives first wins
        // and the others are ignored.
        if (mState == STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
            mHandler.removeCallbacks(TimeDownRunnable);
            reportRequestAdFail(msg);
            setLoadFail("fail");
            //广告错误
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(this, msg);
            }
        } else {
            DAULogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
        }
    }

    private void setLoadFail(String s) {
        DAULogger.LogDByDebug("setLoadFail  adapter: " + this);
        // Stored in whole seconds as an int; getLastFailedTime converts it back to milliseconds.
        long currentTime = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) currentTime);
        mState = STATE_FAIL;
        mFailTime++;
    }

    //请求广告成功
    @Override
    public void notifyRequestAdSuccess() {
        long time = 500;
        if ((System.currentTimeMillis() - mFirstRequestTime) >= time) {
            time = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, time);

    }

    private void delaySuccess() {
        if (mState == STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
            // A success clears the consecutive-failure count, reopening the mFailTime gate.
            mFailTime = 0;
            mState = STATE_SUCCESS;
            mHandler.removeCallbacks(TimeDownRunnable);
            if (isCacheRequest()) {
                reportRequestAdScucess();
            }
            setNumCount(1);
            if (coreListener != null) {
                coreListener.onVideoAdLoaded(this);
            }
        } else {
            DAULogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
        }
    }


    public void notifyVideoStarted() {
        notifyVideoStarted(null);
    }

    //视频激励广告展示
    public void notifyVideoStarted(String type) {

        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");
        // Recorded in seconds so that closeAd and notifyCloseVideoAd can compute how long the
        // video was shown.
        videoShowTime = System.currentTimeMillis() / 1000;
        reportShowAd(type);
        setNumCount(2);
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }

        //测试模式下由 AdsCloseUtil 触发关闭
        if (DAULogger.isOpenAdsTest) {
            AdsCloseUtil.getInstance().closeRunVideo(ctx, new AdsCloseUtil.CloseAdsCallback() {
                @Override
                public void onAdsClose() {
                    // This path skips notifyCloseVideoAd's test-mode close-once flag.
                    closeAd();
                }
            });
        }
    }

    @Override
    public void resetBidShowNumCount() {
        setNumCount(2);
    }

    //视频激励播放完成
    public void notifyVideoCompleted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        setNumCount(16);
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    private void closeAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        int closeTime = (int) (System.currentTimeMillis() / 1000 - videoShowTime);
        DAULogger.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
        DAULogger.LogD(getClass().getSimpleName() + " videoShowTime : " + videoShowTime);
        // The duration is reported only when a start was recorded and the clock has not gone
        // backwards. Clearing videoShowTime stops a second close from reporting it again.
        if (videoShowTime != 0 && closeTime >= 0) {
            videoShowTime = 0;
            reportIntersClose(closeTime);
        }
        // Resetting to STATE_START lets the reload below pass the state checks of the request
        // callbacks.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startloadVideo();
            }
        });
    }

    //关闭广告
    public void notifyCloseVideoAd() {

        //测试模式下只处理一次关闭
        if (DAULogger.isOpenAdsTest) {
            // In test mode, a second close is ignored until startloadVideo clears the flag.
            if (AdsCloseUtil.getInstance().isHasVideoClose()) {
                return;
            }
            AdsCloseUtil.getInstance().setHasVideoClose(true);
        }

        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        int closeTime = (int) (System.currentTimeMillis() / 1000 - videoShowTime);
        DAULogger.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
        DAULogger.LogD(getClass().getSimpleName() + " videoShowTime : " + videoShowTime);
        if (videoShowTime != 0 && closeTime >= 0) {
            videoShowTime = 0;
            reportIntersClose(closeTime);
        }
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startloadVideo();
            }
        });
    }

    /*
     *   视频给于奖励，只有在该回调后才能发放物品给用户
     *   @param rewardName  点券单位或其他
     */
    public void notifyVideoRewarded(String rewardName) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");

        if (coreListener != null) {
            coreListener.onVideoRewarded(this, rewardName);
        }
    }

    // 点击
    @Override
    public void notifyClickAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // This drops the timeout and any posted success or failure, so mState can stay
        // STATE_REQUEST with no result delivered.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void onResume();

    @Override
    public abstract void onPause();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onFinishClearCache();

}
