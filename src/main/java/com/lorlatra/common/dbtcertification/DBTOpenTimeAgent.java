/*
 * Counts how many seconds the app has been open across launches. The constructor loads the saved
 * total and starts a main-thread loop that, about every five seconds, adds the elapsed interval.
 * Each pass saves the new total to shared preferences and reports it through OnOpenTimeCallback,
 * and clearAllData ends the loop.
 */
package com.lorlatra.common.dbtcertification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

/**
 * 记录打开app的累计时长，每5秒记录一次，会一直记录，每次记录后以当前时间做为新的计时起点。
 */
@Keep
public class DBTOpenTimeAgent {

    /**
     * 记录总时间区间 时间端
     */
    public static String SP_KEY_TOTAL_TIME = "dbtOpenTotalTime";


    public static final String TAG = "DBT-OpenTimeAgent";


    /*五秒,实时更新*/
    private static final int DTIME = 5;

    private final OnOpenTimeCallback mCallBack;

    public interface OnOpenTimeCallback {
        /**
         * 打开时长回调更新
         *
         * @param totalOpenTime 返回打开时长的总时长
         * @param du            返回打开时长的增量时间区间
         */
        void onOpenTimeSave(Long totalOpenTime, int du);
    }

    public DBTOpenTimeAgent(OnOpenTimeCallback call){
        mCallBack = call;
        startTimer();
    }

    /**
     * 获取保存的历史时间
     */
    public String getOpenTimeSp() {
        String time = SharedPreferencesUtil.getInstance().getString(
                SP_KEY_TOTAL_TIME, "0");
        log("getOpenTimeSp:" + time);
        return time;
    }


    /*open time function*/
    private long startTime;
    private long openTimS;

    /**
     * 获取开放时间 时间区间
     */
    private int getDu() {
        // Rounds elapsed milliseconds to whole seconds, e.g. 5400 ms and 4600 ms both give 5, then
        // restarts the interval from now, so the rounded-away fraction is not carried over.
        int dtime = Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0f);
        log("获取时间区间getDu:" + dtime);
        startTime = SystemClock.elapsedRealtime();
        return dtime;
    }

    private Handler mHandler;
    private Runnable mRunnable;

    private void startTimer() {
        log("startTimer");
        String record = getOpenTimeSp();
        startTime = SystemClock.elapsedRealtime();
        // The stored default is "0" and 0L is the fallback passed to the converter, so nothing
        // stored means counting from zero.
        openTimS = TypeUtil.ObjectToLongDef(record, 0L);
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Rescheduling first keeps the loop alive even when the early return below skips a
                // pass.
                mHandler.postDelayed(this, DTIME * 1000L);
                int dt = getDu();
                // An interval under half a second, such as a run right after start, rounds to 0
                // and is neither saved nor reported.
                if (dt <= 0) {
                    return;
                }
                openTimS += dt;
                SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME,
                        String.valueOf(openTimS));
                log("累计打开时长：" + openTimS);
                mCallBack.onOpenTimeSave(openTimS, dt);
            }
        };
        mHandler.post(mRunnable);
    }

    private void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

    /**
     * Stops the loop only and keeps the saved total; once the fields are null, a second call does
     * nothing.
     */
    public void clearAllData() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler=null;
            mRunnable=null;
        }
    }
}
