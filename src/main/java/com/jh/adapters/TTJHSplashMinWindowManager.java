/*
 * Process-wide store between the GroMore splash screen and the next screen. setSplashInfo keeps
 * the shown ad and view. showMinWindowInTwoActivity takes that view out of its old parent and puts
 * it in a frame 90 dp wide and 16:9 tall at the bottom end of contentView. It tells the callback
 * the animation time at once and the end on the main thread after that time. clearSplashStaticData
 * drops both kept values. The support flag is only stored and read back here.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

/**
 * The GroMore splash "min window": keeps the last splash ad and its view while the splash screen
 * closes, then moves that view as a small window into a corner of the next screen.
 */
public class TTJHSplashMinWindowManager {
    private static final String TAG = "TTJHSplashMinWindowManager ";
    /** How long the view takes to move into its corner. */
    private static final int ANIMATION_TIME = 300;
    private static TTJHSplashMinWindowManager instance;
    private GMSplashAd splashAd;
    private View splashView;
    private boolean supportSplashMinWindow = false;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static synchronized TTJHSplashMinWindowManager getInstance() {
        if (instance == null) {
            instance = new TTJHSplashMinWindowManager();
        }
        return instance;
    }

    public boolean isSupportSplashMinWindow() {
        return supportSplashMinWindow;
    }

    public void setSupportSplashMinWindow(boolean support) {
        supportSplashMinWindow = support;
    }

    public GMSplashAd getSplashAd() {
        return splashAd;
    }

    /** Keeps the shown splash ad and its view (the splash screen's decor view is not needed later). */
    public void setSplashInfo(GMSplashAd ad, View view, View decorView) {
        // Overwrites the ad and view kept from any earlier splash.
        splashAd = ad;
        splashView = view;
    }

    /**
     * Moves the kept splash view into contentView as a small window in the bottom corner; null when
     * no view is kept.
     */
    public View showMinWindowInTwoActivity(ViewGroup decorView, ViewGroup contentView, final AnimationCallBack callBack) {
        if (contentView == null || splashView == null) {
            return null;
        }
        // A view can have only one parent, so it is detached from the splash screen before going
        // into the new frame.
        TTJHManagerHolder.removeFromParent(splashView);
        FrameLayout window = new FrameLayout(contentView.getContext());
        window.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = CommonUtil.dip2px(contentView.getContext(), 90);
        // Example: 90 dp at density 2 is 180 px wide and 180*16/9 = 320 px high.
        contentView.addView(window, new FrameLayout.LayoutParams(width, width * 16 / 9, Gravity.BOTTOM | Gravity.END));
        DAULogger.LogDByDebug(TAG + "showMinWindowInTwoActivity");
        if (callBack != null) {
            callBack.animationStart(ANIMATION_TIME);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBack.animationEnd();
                }
            }, ANIMATION_TIME);
        }
        return window;
    }

    /**
     * After this, showMinWindowInTwoActivity returns null until setSplashInfo runs again.
     */
    public void clearSplashStaticData() {
        splashAd = null;
        splashView = null;
    }
}
