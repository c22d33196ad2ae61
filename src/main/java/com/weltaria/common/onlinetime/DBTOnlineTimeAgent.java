/*
 * Measures foreground time by counting started activities through an Application lifecycle watcher
 * that init registers once. The first start arms a main-thread task that calls saveLiveTime every
 * SAVE_INTERVAL_MS, and the last stop cancels it and saves once more. saveLiveTime turns the
 * elapsed realtime since lastSaveElapsed into whole seconds and adds them to totalSeconds. It then
 * persists the total and reports it to each registered callback. The counter, lastSaveElapsed and
 * the task are used only from lifecycle callbacks and the main handler, both on the main thread.
 */
package com.weltaria.common.onlinetime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.utils.DBTLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线时长统计：累计应用在前台的时间（至少有一个 Activity 处于 started 状态），
 * 在前台时每 {@link #SAVE_INTERVAL_MS} 保存一次，切到后台时再保存一次。
 * 每次保存把累计秒数写入 SharedPreferences，并以（累计秒数，本次新增秒数）通知所有回调。
 */
public class DBTOnlineTimeAgent {

    private static final String TAG = "DBT-OnlineTimeAgent";
    private static final String SP_NAME = "DBT_ONLINE_TIME";
    private static final String SP_KEY_TOTAL = "live_time_total";
    /** 前台时的保存间隔 */
    static final long SAVE_INTERVAL_MS = 10 * 1000L;

    private static volatile DBTOnlineTimeAgent instance;

    /**
     * Copy-on-write so a callback added while saveLiveTime is delivering does not disturb its
     * loop.
     */
    private final List<DBTOnlineTimeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each save, so it keeps running until onBackground or onForeground
     * removes it.
     */
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveLiveTime();
            mainHandler.postDelayed(this, SAVE_INTERVAL_MS);
        }
    };

    private SharedPreferences sp;
    /**
     * Volatile so getLiveTimeSp sees the latest total from any thread.
     */
    private volatile long totalSeconds;
    /**
     * Never drops below zero, because a stop with no recorded start is ignored.
     */
    private int startedActivities;
    /** 上次计入时长的时刻（elapsedRealtime），仅在前台时有效 */
    private long lastSaveElapsed;

    private DBTOnlineTimeAgent() {
    }

    public static DBTOnlineTimeAgent instance() {
        if (instance == null) {
            synchronized (DBTOnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new DBTOnlineTimeAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 读取已保存的在线时长并监听 Activity 生命周期；重复调用无效果。
     */
    public static DBTOnlineTimeAgent init(Context context) {
        DBTOnlineTimeAgent agent = instance();
        agent.attach(context);
        return agent;
    }

    private synchronized void attach(Context context) {
        // A non-null sp marks a finished attach, so a second init neither reloads the total nor
        // registers a second watcher. A null context leaves the agent unattached, and a later init
        // can still attach it.
        if (sp != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        totalSeconds = sp.getLong(SP_KEY_TOTAL, 0L);
        DBTLogger.LogD(TAG, "init, saved live time " + totalSeconds + "s");
        // Without an Application context no watcher is registered, so the total stays at the saved
        // value.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleWatcher());
        } else {
            DBTLogger.LogE(TAG, "no Application context, online time is not tracked");
        }
    }

    /**
     * Duplicates are not checked; a callback added twice is called twice per save.
     */
    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /** 累计在线时长（秒）的文本 */
    public String getLiveTimeSp() {
        return String.valueOf(totalSeconds);
    }

    private void onForeground() {
        // Counting starts from now, so time spent in the background is never added.
        lastSaveElapsed = SystemClock.elapsedRealtime();
        // Removes any pending run first so that only one save task is ever queued.
        mainHandler.removeCallbacks(saveTask);
        mainHandler.postDelayed(saveTask, SAVE_INTERVAL_MS);
        DBTLogger.LogD(TAG, "foreground");
    }

    private void onBackground() {
        mainHandler.removeCallbacks(saveTask);
        // Saves the whole seconds up to now; the fraction below one second is dropped, because the
        // next onForeground resets lastSaveElapsed.
        saveLiveTime();
        DBTLogger.LogD(TAG, "background, live time " + totalSeconds + "s");
    }

    /**
     * 把上次保存以来的整秒数计入总时长（不足一秒的部分留到下次），保存并通知回调。
     */
    private void saveLiveTime() {
        long now = SystemClock.elapsedRealtime();
        // Example: 12.7 s since lastSaveElapsed gives an interval of 12; lastSaveElapsed then
        // advances by 12000 ms, so the 0.7 s carries into the next save.
        int interval = (int) ((now - lastSaveElapsed) / 1000);
        // Under one second nothing is saved or reported, so callbacks never get an interval of 0.
        if (interval <= 0) {
            return;
        }
        lastSaveElapsed += interval * 1000L;
        totalSeconds += interval;
        if (sp != null) {
            sp.edit().putLong(SP_KEY_TOTAL, totalSeconds).apply();
        }
        Long total = totalSeconds;
        for (DBTOnlineTimeCallback callback : callbacks) {
            // Catching each callback's exception keeps one failing listener from stopping the
            // others or the repeating save.
            try {
                callback.onLiveTimeSave(total, interval);
            } catch (Exception e) {
                DBTLogger.LogE(TAG, "callback failed: " + e);
            }
        }
    }

    /** 以 started 的 Activity 数判断前后台 */
    private class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            // Only the change from 0 to 1 counts as coming to the foreground. When moving from
            // activity A to B, B starts before A stops, so the count goes 1→2→1 and no background
            // save happens.
            if (startedActivities == 1) {
                onForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A stop with no matching start is ignored, for example for an activity started before
            // the watcher was registered.
            if (startedActivities > 0) {
                startedActivities--;
                if (startedActivities == 0) {
                    onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
