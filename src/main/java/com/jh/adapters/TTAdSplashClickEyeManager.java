/*
 * Process-wide store between the Pangle splash screen and the next screen.
 * startSplashClickEyeAnimationInTwoActivity takes the kept splash view out of its old parent and
 * puts it in a frame 90 dp wide and 16:9 tall at the bottom end of contentView. It then tells the
 * callback the animation time, and tells it the end on the main thread after that time.
 * clearSplashStaticData, called when the window's animation finishes, drops the kept ad and view.
 * The support flag is only stored and read back here.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

/**
 * The Pangle splash follow-up window ("click-eye"): keeps the last splash ad and its view while the
 * splash screen closes, then moves that view as a small window into a corner of the next screen.
 */
public class TTAdSplashClickEyeManager {
    private static final String TAG = "TTAdSplashClickEyeManager ";
    /** How long the view takes to move into its corner. */
    private static final int ANIMATION_TIME = 300;
    private static TTAdSplashClickEyeManager instance;
    private TTSplashAd splashAd;
    private View splashView;
    private boolean supportSplashClickEye = false;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static synchronized TTAdSplashClickEyeManager getInstance() {
        if (instance == null) {
            instance = new TTAdSplashClickEyeManager();
        }
        return instance;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * Moves the kept splash view into contentView as a small window in the bottom corner; null when
     * no view is kept.
     */
    public View startSplashClickEyeAnimationInTwoActivity(ViewGroup decorView, ViewGroup contentView, final AnimationCallBack callBack) {
        if (contentView == null || splashView == null) {
            return null;
        }
        // A view can have only one parent, so it is detached from its old parent before going into
        // the new frame.
        TTAdManagerHolder.removeFromParent(splashView);
        FrameLayout window = new FrameLayout(contentView.getContext());
        // The kept view is not cleared here, so a second call moves the same view into another new
        // frame.
        window.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = CommonUtil.dip2px(contentView.getContext(), 90);
        // Example: 90 dp at density 3 is 270 px wide and 270*16/9 = 480 px high.
        contentView.addView(window, new FrameLayout.LayoutParams(width, width * 16 / 9, Gravity.BOTTOM | Gravity.END));
        DAULogger.LogDByDebug(TAG + "startSplashClickEyeAnimationInTwoActivity");
        if (callBack != null) {
            callBack.animationStart(ANIMATION_TIME);
            // Posted to the main looper, so animationEnd runs on the main thread after
            // ANIMATION_TIME ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBack.animationEnd();
                }
            }, ANIMATION_TIME);
        }
        return window;
    }

    public void clearSplashStaticData() {
        splashAd = null;
        splashView = null;
    }
}
