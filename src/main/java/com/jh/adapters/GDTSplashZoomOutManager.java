/*
 * Process-wide holder that hands a GDT splash from the splash screen to the next screen.
 * setSplashInfo keeps the ad and draws its view into a bitmap while that view still has a size.
 * startZoomOut later adds a 90 dp wide picture window in the bottom end corner of the content
 * view. startZoomOut uses up the kept ad and bitmap, so a second call without a new setSplashInfo
 * returns null. The callback hears the animation time at once and the end on the main thread after
 * that time. timeNumberClose is only stored and read back here.
 */
package com.jh.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.utils.DAULogger;
import com.qq.e.ads.splash.SplashAD;
import com.weltaria.common.utils.CommonUtil;

/**
 * The GDT splash zoom-out: keeps the splash ad and a picture of its view when the splash zooms out,
 * then shows that picture as a small window in a corner of the next screen.
 */
public class GDTSplashZoomOutManager {
    private static final String TAG = "GDTSplashZoomOutManager";
    /** How long the window takes to move into its corner. */
    private static final int ANIMATION_TIME = 300;
    private static GDTSplashZoomOutManager instance;
    /**
     * splashAD and splashBitmap are both cleared by startZoomOut; splashBitmap is also reset on
     * each setSplashInfo.
     */
    private SplashAD splashAD;
    private Bitmap splashBitmap;
    /**
     * The window from the last successful startZoomOut; nothing here clears it.
     */
    private ViewGroup zoomViewContainer;
    private int timeNumberClose;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static synchronized GDTSplashZoomOutManager getInstance() {
        if (instance == null) {
            instance = new GDTSplashZoomOutManager();
        }
        return instance;
    }

    /** Keeps the ad and a picture of its view (empty when the view has no size yet). */
    public void setSplashInfo(SplashAD splashAD, View splashView, View decorView) {
        this.splashAD = splashAD;
        // Reset first, so a view without a size leaves no picture of an earlier ad behind.
        splashBitmap = null;
        // A view not yet laid out has width or height 0, which Bitmap.createBitmap rejects. The
        // window then shows only its dark gray background.
        if (splashView != null && splashView.getWidth() > 0 && splashView.getHeight() > 0) {
            splashBitmap = Bitmap.createBitmap(splashView.getWidth(), splashView.getHeight(), Bitmap.Config.ARGB_8888);
            splashView.draw(new Canvas(splashBitmap));
        }
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    /** Puts the small window over contentView; the kept ad is used once. */
    public ViewGroup startZoomOut(ViewGroup decorView, ViewGroup contentView, final AnimationCallBack callBack) {
        // With no kept ad there is nothing to show, and contentView is left untouched.
        if (contentView == null || splashAD == null) {
            return null;
        }
        FrameLayout container = new FrameLayout(contentView.getContext());
        ImageView picture = new ImageView(contentView.getContext());
        picture.setBackgroundColor(Color.DKGRAY);
        if (splashBitmap != null) {
            picture.setImageBitmap(splashBitmap);
        }
        container.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = CommonUtil.dip2px(contentView.getContext(), 90);
        // Height is 16/9 of the width in integer pixels. Example: 90 dp at density 2 is 180 px
        // wide and 180*16/9 = 320 px high.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 16 / 9, Gravity.BOTTOM | Gravity.END);
        contentView.addView(container, lp);
        zoomViewContainer = container;
        // The ad is used once; after this, a second call returns null until setSplashInfo runs
        // again.
        splashAD = null;
        splashBitmap = null;
        DAULogger.LogDByDebug(TAG + " startZoomOut");
        if (callBack != null) {
            callBack.animationStart(ANIMATION_TIME);
            // Posted to the main looper, so animationEnd runs on the main thread ANIMATION_TIME ms
            // later, whatever thread called startZoomOut.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBack.animationEnd();
                }
            }, ANIMATION_TIME);
        }
        return container;
    }

    public ViewGroup getZoomViewContainer() {
        return zoomViewContainer;
    }

    public void setTimeNumberClose(int seconds) {
        timeNumberClose = seconds;
    }

    public int getTimeNumberClose() {
        return timeNumberClose;
    }
}
