/*
 * Sends a report through DBTNetUtil.postEcode and resends it after each failure until it succeeds
 * or the retries run out. One process-wide instance owns the main-thread Handler used for the
 * delays. Every failure is retried whatever its code, unlike DBTVerifyRetryNetUtil.
 */
package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Type;

/**
 * 必须送达的上报（发货、支付结果）：失败后间隔 RETRY_DELAY_MS 重发，最多重发 retryTimes 次，
 * 仍失败时把最后一次的失败交给回调。
 */
public class DBTRetryNetUtil {
    private static final String TAG = "DBT-PayManagerCom";
    /**
     * Package-visible so that DBTVerifyRetryNetUtil waits the same time between attempts.
     */
    static final long RETRY_DELAY_MS = 2000;

    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    public <T extends DBTNetResultBean> void postDelay(final Object in, final String baseUrl, final String path, final Type type, final int retryTimes, final DBTNetCallback<T> callback) {
        DBTNetUtil.postEcode(in, baseUrl, path, type, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Example: retryTimes 2 gives up to three attempts with two 2 s pauses. Only the
                // last failure's code and msg reach the callback.
                if (retryTimes <= 0) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                    return;
                }
                DBTLogger.LogD(TAG, "retry " + path + " after " + code + ", " + retryTimes + " left");
                // Resends are started from the main looper. Each one calls postDelay again with
                // one fewer retry, so the chain always ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay(in, baseUrl, path, type, retryTimes - 1, callback);
                    }
                }, RETRY_DELAY_MS);
            }
        });
    }
}
