/*
 * In ad test mode, closes a shown rewarded video by itself five seconds after closeRunVideo,
 * through the caller's callback on the main thread. The shared hasVideoClose flag links the two
 * paths: closeRunVideo clears it, a real close sets it through setHasVideoClose, and the delayed
 * step fires only while it is still clear, then sets it so it fires once.
 */
package com.jh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Ad test mode (DAULogger.isOpenAdsTest): closes a playing rewarded video by itself after a while,
 * once per show (a real close in between wins).
 */
public class AdsCloseUtil {
    /** How long a video plays in test mode before it is closed. */
    public static final int CLOSE_DELAY = 5000;
    private static AdsCloseUtil instance;
    /**
     * Shared by the timer and the real close; whichever sets it first wins.
     */
    private boolean hasVideoClose = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CloseAdsCallback {
        void onAdsClose();
    }

    public static synchronized AdsCloseUtil getInstance() {
        if (instance == null) {
            instance = new AdsCloseUtil();
        }
        return instance;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    public void closeRunVideo(Context context, final CloseAdsCallback callback) {
        // Cleared for each show so the close of the previous video does not cancel this timer.
        hasVideoClose = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A real close already came, so the callback is skipped.
                if (hasVideoClose) {
                    return;
                }
                hasVideoClose = true;
                DAULogger.LogDByDebug("AdsCloseUtil closeRunVideo");
                callback.onAdsClose();
            }
        }, CLOSE_DELAY);
    }
}
