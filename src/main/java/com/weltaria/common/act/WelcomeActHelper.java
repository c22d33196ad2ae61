/*
 * Drives the splash progress on the main looper: init adds a horizontal bar to the welcome layout
 * and starts a tick every 100 ms until showMaxTime is used up. Completion goes to the
 * CompleteInterface when one was given, otherwise to WelcomeAct.initSuccess; a finishing activity
 * ends the run through fail. Stop and start pause the ticks without losing the count, and a static
 * one-shot flag skips the wait.
 */
package com.weltaria.common.act;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.R;

/**
 * 开屏进度：在开屏页底部显示进度条，走完 showMaxTime 后结束开屏
 */
public class WelcomeActHelper {
    private static final String TAG = "DBT-WelcomeActHelper";
    /** 进度刷新间隔 */
    private static final int STEP_TIME = 100;

    /** 刚同意隐私政策，不再等待开屏 */
    private static boolean noWaitingForSplash = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default 3000 ms gives 3000 / 100 = 30 ticks, about three seconds.
     */
    private int showMaxTime = 3000;
    /**
     * Ticks done so far; reset by init but kept across stop and restart, so a paused splash
     * resumes where it left off.
     */
    private int aniCounter = 0;
    private boolean running = false;
    private boolean finished = false;
    private WelcomeAct act;
    private CompleteInterface completeInterface;
    private ProgressBar progressBar;

    public interface CompleteInterface {
        void onSuccess();

        void onFail();
    }

    public static void noWaitingForSplash() {
        noWaitingForSplash = true;
    }

    /** 旧样式：进度结束后通知开屏页初始化完成 */
    public void init(WelcomeAct act) {
        init(act, null);
    }

    public void init(WelcomeAct act, CompleteInterface completeInterface) {
        this.act = act;
        this.completeInterface = completeInterface;
        this.aniCounter = 0;
        this.finished = false;
        // The flag is cleared as it is used, so only the next init skips the wait. Completion is
        // posted rather than called, so init returns before the activity is told.
        if (noWaitingForSplash) {
            DBTLogger.LogD(TAG, "不等待开屏，直接完成");
            noWaitingForSplash = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    complete();
                }
            });
            return;
        }
        addProgressBar();
        startProgressAnim();
        // 开屏广告：加载与展示期间延长开屏时间，关闭后结束开屏
        AdsManagerTemplate.getInstance().initAdsInMainAct(act);
    }

    private void addProgressBar() {
        // Without the welcome view no bar is added; ticks still run and only the bar updates are
        // skipped.
        ViewGroup root = act.findViewById(R.id.welcome);
        if (root == null) {
            return;
        }
        progressBar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(getTotalAniCounter());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(act, 4));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        root.addView(progressBar, params);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // A closing or released activity ends the run as failed; without a CompleteInterface
            // nothing is notified.
            if (act == null || act.isFinishing()) {
                fail();
                return;
            }
            aniCounter++;
            if (progressBar != null) {
                progressBar.setProgress(aniCounter);
            }
            // Compared with the current total on each tick, so lowering showMaxTime below the
            // reached count completes on the next tick.
            if (aniCounter >= getTotalAniCounter()) {
                complete();
            } else {
                handler.postDelayed(this, STEP_TIME);
            }
        }
    };

    private void complete() {
        // Also returns after destoryProgressAnim, which clears act, so a released helper notifies
        // no one.
        if (finished || act == null) {
            return;
        }
        finished = true;
        running = false;
        DBTLogger.LogD(TAG, "开屏进度完成");
        if (completeInterface != null) {
            completeInterface.onSuccess();
        } else {
            act.initSuccess();
        }
    }

    private void fail() {
        finished = true;
        running = false;
        if (completeInterface != null) {
            completeInterface.onFail();
        }
    }

    public void startProgressAnim() {
        // Needs a prior init; a finished or already running progress is left alone, so repeated
        // onResume calls do not queue extra ticks.
        if (act == null || finished || running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, STEP_TIME);
    }

    public void stopProgressAnim() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Drops the activity, callback and bar; a later complete then returns without notifying
     * anyone.
     */
    public void destoryProgressAnim() {
        stopProgressAnim();
        act = null;
        completeInterface = null;
        progressBar = null;
    }

    public int getShowMaxTime() {
        return showMaxTime;
    }

    /** 开屏广告等模块可延长或缩短开屏时间 */
    public void setShowMaxTime(int showMaxTime) {
        this.showMaxTime = showMaxTime;
        if (progressBar != null) {
            progressBar.setMax(getTotalAniCounter());
        }
    }

    /** 进度动画总步数 */
    public int getTotalAniCounter() {
        // At least one step: showMaxTime 50 gives 50 / 100 = 0, raised to 1, so the splash still
        // ends after one tick.
        return Math.max(1, showMaxTime / STEP_TIME);
    }
}
