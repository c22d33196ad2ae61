/*
 * Shows short toasts through the application context from any thread: calls on the main thread
 * show at once, others are posted to a Handler bound to the main looper, and a null message or
 * missing application is silently dropped.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltaria.common.UserAppHelper;

/**
 * Shows short toasts with the application context, from any thread.
 */
public class ToastUtils {
    private static final ToastUtils sInstance = new ToastUtils();

    /**
     * Bound to the main looper at class load, so posting works no matter which thread first
     * touches ToastUtils.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static ToastUtils getInstances() {
        return sInstance;
    }

    public void showToast(final String msg) {
        final Context context = UserAppHelper.curApp();
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
