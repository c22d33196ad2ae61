/*
 * Gates Android logging behind isShowLog, which is rechecked on every call, so switching the
 * show-log flag at runtime takes effect at once; error logs skip the gate in every build.
 */
package com.weltaria.common.utils;

import android.util.Log;

import com.weltaria.common.UserApp;

/**
 * 平台日志：debug 包或开启测试模式时输出
 */
public class DBTLogger {
    private static final String TAG = "DBT-SDK";

    public static boolean isShowLog() {
        return UserApp.isDebugVersion() || UserApp.isShowLog();
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            // String.valueOf turns a null message into the text null instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogI(String tag, String msg) {
        if (isShowLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    /** 错误日志总是输出 */
    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
