/*
 * Sends an order-verify request and resends it only when the failure code is NET_ERR or
 * SERVER_ERR. Any other failure is taken as the server's answer and reported at once. It reuses
 * DBTRetryNetUtil.RETRY_DELAY_MS and posts each resend to its own main-thread Handler, counting
 * retryTimes down by one per attempt.
 */
package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Type;

/**
 * 服务端订单校验：请求没有得到应答（NET_ERR、SERVER_ERR）时间隔 RETRY_DELAY_MS 重发，最多 retryTimes 次；
 * 服务端给出的校验结果（通过或不通过）不再重发，直接交给回调。
 */
public class DBTVerifyRetryNetUtil {
    private static final String TAG = "DBT-PayManagerCom";

    private static final DBTVerifyRetryNetUtil instance = new DBTVerifyRetryNetUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DBTVerifyRetryNetUtil getInstance() {
        return instance;
    }

    public <T extends DBTNetResultBean> void postDelay(final Object in, final String baseUrl, final String path, final Type type, final int retryTimes, final DBTVerifyNetCallback<T> callback) {
        DBTNetUtil.postEcode(in, baseUrl, path, type, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only these two client-side codes mean there was no usable reply. Example: with
                // retryTimes 1, NET_ERR followed by SERVER_ERR ends in onFailed with SERVER_ERR
                // after two attempts. Any other code on the first attempt ends the chain
                // immediately.
                boolean noAnswer = ErrorCode.NET_ERR.code.equals(code) || ErrorCode.SERVER_ERR.code.equals(code);
                if (!noAnswer || retryTimes <= 0) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                    return;
                }
                DBTLogger.LogD(TAG, "retry verify after " + code + ", " + retryTimes + " left");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Calling again with retryTimes - 1 keeps the chain finite, and the same
                        // callback receives the final outcome.
                        postDelay(in, baseUrl, path, type, retryTimes - 1, callback);
                    }
                }, DBTRetryNetUtil.RETRY_DELAY_MS);
            }
        });
    }
}
