/*
 * Lazily creates one NotchInScreen through double-checked locking on a volatile field, then
 * answers cutout queries asynchronously: getNotchInfo posts to the activity's decor view, and
 * readNotchSize reads the window insets there and hands the largest safe inset to the
 * NotchInfoListener.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the display cutout ("notch") of the screen. Uses the platform cutout API (Android 9+);
 * older systems report 0.
 */
public class NotchInScreen {
    private static final String TAG = "DBT-NotchInScreen";

    private static volatile NotchInScreen sInstance;

    private NotchInScreen() {
    }

    public static NotchInScreen getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotchInScreen.class) {
                if (sInstance == null) {
                    sInstance = new NotchInScreen();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports the cutout height in px to the listener, on the main thread, once the window of the
     * activity is laid out (insets are known only then). Reports 0 when there is no cutout or it
     * cannot be read.
     */
    public void getNotchInfo(Activity activity, final NotchInfoListener listener) {
        if (listener == null) {
            return;
        }
        // These early exits call onComplete synchronously on the caller's thread rather than
        // through the posted runnable, so the listener can run before getNotchInfo returns.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            listener.onComplete(0);
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view queues the read behind pending layout, when
        // getRootWindowInsets can return real insets instead of null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(readNotchSize(decorView));
            }
        });
    }

    /**
     * Example: safe insets of 0 left, 0 right, 90 top and 0 bottom return 90; a cutout reported as
     * a left inset of 90 with the rest 0 gives 90 as well.
     */
    private int readNotchSize(View decorView) {
        try {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets == null) {
                return 0;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) {
                return 0;
            }
            // The notch sits on one edge; its depth is the largest safe inset.
            return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        } catch (Throwable e) {
            DBTLogger.LogE(TAG, "read cutout error: " + e);
            return 0;
        }
    }
}
