/*
 * Each round copies and sorts the slot's platform configs, then requestNext walks them. It builds
 * one adapter per platform and waits for that adapter's ReaAdListener answer, which is posted to
 * the main handler; onAdapterResult then either ends the round or calls requestNext again.
 * roundRunning and requestAdapter guard against a second round and against stale answers. Before a
 * round starts, a won bid can take the slot instead. Banner slots get a single-thread timer whose
 * task posts the next startRound back to the main thread.
 */
package com.jh.controllers;

import android.os.Handler;
import android.os.Looper;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a slot's waterfall one platform at a time: by priority (then the larger percent first), each
 * adapter gets its rotation timeout; a failure falls to the next one, the first fill ends the round.
 * A banner slot requests again after its refresh time (or its retry time after a round with no
 * fill). Adapter answers may come on any thread; the waterfall runs on the main thread.
 */
public abstract class DAUWaterFallController extends DAUBaseBidController {
    private String TAG = "DAUWaterFallController";
    /** Schedules the banner's next round; shut down while the banner is paused or closed. */
    protected ScheduledExecutorService reqTimer;
    protected Runnable task;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A sorted copy, so changes to the config's list during a round do not move its order.
     */
    private List<DAUAdPlatDistribConfig> roundConfigs = new ArrayList<>();
    /**
     * Index of the next config to try; advanced before each request.
     */
    private int roundIndex = 0;
    /**
     * True from startRound until a fill or the end of the list; while it is true, startRound and
     * checkRequestComplete start nothing.
     */
    private boolean roundRunning = false;
    /**
     * True by default, so every banner adapter takes part until this is set otherwise.
     */
    private boolean highMemorySDK = true;
    /** The adapter of the running round's current request. */
    protected DAUAdsAdapter requestAdapter;

    /** The banner's timed request. */
    public class ReqAdTask implements Runnable {
        @Override
        public void run() {
            // The timer runs on its own thread; posting keeps the round on the main thread with
            // the rest of the round state.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRound();
                }
            });
        }
    }

    /** Bid events of slots that take no part in their own bid handling. */
    protected final DAUBidAdListener logBidAdListener = new DAUBidLogListener(this);

    /** False keeps banner adapters that need much memory out of the waterfall. */
    public void setHighMemorySDK(boolean highMemorySDK) {
        this.highMemorySDK = highMemorySDK;
    }

    public void startRequestBid() {
        setBidConifig();
        setRequestBid();
    }

    public void setBidStat(int state) {
        setBidStateStu(state);
    }

    /** A bid ad is on screen: the next banner round follows after the refresh time. */
    public void setBidShowSuccess() {
        scheduleNext(true);
    }

    /** A bid ad failed to load or show: the waterfall takes over unless a round is running. */
    public void checkRequestComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!roundRunning) {
                    startRound();
                }
            }
        });
    }

    /** Starts a round on the main thread (and, for a banner, its refresh timer). */
    public void startRequestAd(int tag) {
        // Created once, on the first request of a banner slot.
        if (reqTimer == null && config instanceof DAUBannerConfig) {
            reqTimer = Executors.newScheduledThreadPool(1);
        }
        // Runs at once on the main thread and otherwise posts, so round state is only touched
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startRound();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRound();
                }
            });
        }
    }

    public boolean isRequesting() {
        return roundRunning;
    }

    private void startRound() {
        // A call while a round runs returns here, as does one before config is set.
        if (roundRunning || config == null) {
            return;
        }
        roundConfigs = new ArrayList<>(config.adPlatDistribConfigs);
        Collections.sort(roundConfigs, new Comparator<DAUAdPlatDistribConfig>() {
            @Override
            public int compare(DAUAdPlatDistribConfig a, DAUAdPlatDistribConfig b) {
                // A smaller priority comes first, and ties go to the larger percent. Example:
                // (priority 1, 30), (2, 90), (1, 70) sort to (1, 70), (1, 30), (2, 90).
                if (a.priority != b.priority) {
                    return a.priority < b.priority ? -1 : 1;
                }
                return Double.compare(b.percent, a.percent);
            }
        });
        if (isSuccessBid() && !roundConfigs.isEmpty()) {
            // A won bid is weighed against the slot's first waterfall platform: the bid ad loads
            // instead of the round when it pays at least as much.
            DAUAdPlatDistribConfig top = roundConfigs.get(0);
            if (isBiddingWon(top.price, top.platId)) {
                loadBid();
                return;
            }
        }
        setRequestBid();
        roundIndex = 0;
        roundRunning = true;
        log("startRound " + roundConfigs);
        reportRotaRequestAd();
        requestNext();
    }

    private void requestNext() {
        while (roundIndex < roundConfigs.size()) {
            // Incremented before the request, so a later requestNext resumes after this config.
            DAUAdPlatDistribConfig platConfig = roundConfigs.get(roundIndex++);
            Class<?> cls = getClassByAdPlatId(platConfig.platId);
            if (cls == null) {
                log("no adapter for " + platConfig.platId);
                continue;
            }
            final DAUAdsAdapter adapter = newDAUAdsdapter(cls, platConfig);
            if (adapter == null) {
                continue;
            }
            // Checked after the adapter is created, so a skipped high memory banner is built but
            // given no request.
            if (!highMemorySDK && adapter instanceof DAUBannerAdapter && ((DAUBannerAdapter) adapter).isHighMemoryBanner()) {
                log("skip high memory banner " + platConfig.platId);
                continue;
            }
            requestAdapter = adapter;
            adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ReqCallBack(final Boolean success) {
                    // Answers may come from any thread; posting moves them onto the main thread
                    // before onAdapterResult reads the round state.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAdapterResult(adapter, success);
                        }
                    });
                }

                @Override
                public void ShowCallBack() {
                }

                @Override
                public void ClickCallBack() {
                }
            });
            adapter.setReqOutTime(adapter.getRotaTimeOut());
            log("request " + platConfig.platId);
            // true means the adapter took the request and will answer through ReqCallBack; false
            // releases it and the loop tries the next config.
            if (adapter.handle(handleTag())) {
                return;
            }
            adapter.setReaAdListener(null);
            adapter.finish();
        }
        // The list is used up with no fill: the round ends, is reported as failed, the slot's hook
        // runs, and a banner schedules its next round.
        roundRunning = false;
        requestAdapter = null;
        reportRotaRequestAdFail();
        notifyReceiveAdFailed("no fill");
        scheduleNext(false);
    }

    private void onAdapterResult(DAUAdsAdapter adapter, boolean success) {
        // Drops answers that arrive after the round ended, or that come from an adapter the round
        // has already passed over.
        if (!roundRunning || adapter != requestAdapter) {
            return;
        }
        if (success) {
            roundRunning = false;
            requestAdapter = null;
            reportRotaRequestAdSuccess();
            scheduleNext(true);
        } else {
            requestNext();
        }
    }

    /** Banner slots only, while shown: the next round after the refresh time, or the retry time after no fill. */
    private void scheduleNext(boolean filled) {
        if (!(config instanceof DAUBannerConfig)) {
            return;
        }
        // banRefreshTime counts seconds: 30 gives 30000 ms. A filled round uses the banner
        // adapter's getBannerRefreshTime instead, which the schedule call takes as milliseconds.
        int delay = (int) (((DAUBannerConfig) config).banRefreshTime * 1000);
        if (filled && adapter instanceof DAUBannerAdapter) {
            delay = ((DAUBannerAdapter) adapter).getBannerRefreshTime();
        }
        // No timer, a shut-down timer or a delay of 0 or less schedules nothing, so the banner
        // stops refreshing.
        if (reqTimer == null || reqTimer.isShutdown() || delay <= 0) {
            return;
        }
        task = new ReqAdTask();
        reqTimer.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /** The argument of each adapter's handle call. */
    protected int handleTag() {
        return 0;
    }

    /** A round ended with no fill. */
    protected void notifyReceiveAdFailed(String error) {
    }

    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg);

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }
}
