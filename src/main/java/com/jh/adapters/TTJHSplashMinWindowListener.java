/*
 * Handles the GM SDK's small-window splash callbacks for a splash view and an ad that are held
 * only by soft references. When small-window playback finishes, the view is hidden and detached
 * from its parent, both references are dropped and TTJHSplashMinWindowManager's static splash data
 * is cleared.
 */
package com.jh.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;
import com.jh.utils.DAULogger;

import java.lang.ref.SoftReference;

public class TTJHSplashMinWindowListener implements GMSplashMinWindowListener {
    private SoftReference<View> mSplashView;

    public TTJHSplashMinWindowListener(View view, GMSplashAd splashAd) {
        this.mSplashView = new SoftReference<>(view);
        this.mSplashAd = new SoftReference<>(splashAd);
    }

    private SoftReference<GMSplashAd> mSplashAd;

    @Override
    public void onMinWindowStart() {
        DAULogger.LogDByDebug(" onMinWindowStart");
    }

    @Override
    public void onMinWindowPlayFinish() {
        DAULogger.LogDByDebug(" onMinWindowPlayFinish");
        // The soft reference may already have been cleared by the garbage collector; the manager's
        // data is cleared either way.
        if (mSplashView != null && mSplashView.get() != null) {
            mSplashView.get().setVisibility(View.GONE);
            removeFromParent(mSplashView.get());
            mSplashView = null;
            mSplashAd = null;
        }

        TTJHSplashMinWindowManager.getInstance().clearSplashStaticData();
    }


    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

}
