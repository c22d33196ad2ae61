/*
 * Pangle calls this listener around the splash follow-up window's animation. The start is only
 * logged. The finish hides the splash view, detaches it from its parent, drops both references and
 * then clears the kept ad and view in TTAdSplashClickEyeManager.
 */
package com.jh.adapters;

import android.view.View;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.DAULogger;

import java.lang.ref.SoftReference;

/**
 * Follow-up window callbacks of a Pangle splash ad. The view and ad are held through soft
 * references so that this listener alone does not keep them alive.
 */
public class TTAdSplashClickEyeListener implements ISplashClickEyeListener {
    private SoftReference<View> mSplashView;
    private SoftReference<TTSplashAd> mSplashAd;

    public TTAdSplashClickEyeListener(View view, TTSplashAd splashAd) {
        this.mSplashView = new SoftReference<>(view);
        this.mSplashAd = new SoftReference<>(splashAd);
    }

    @Override
    public void onSplashClickEyeAnimationStart() {
        DAULogger.LogDByDebug(" onSplashClickEyeAnimationStart");
    }

    /** Hides and removes the window, then clears the manager's splash data. */
    @Override
    public void onSplashClickEyeAnimationFinish() {
        DAULogger.LogDByDebug(" onSplashClickEyeAnimationFinish");
        // If the view has been collected or a finish already ran, only the manager's data is
        // cleared.
        if (mSplashView != null && mSplashView.get() != null) {
            mSplashView.get().setVisibility(View.GONE);
            TTAdManagerHolder.removeFromParent(mSplashView.get());
            // Nulled so a repeated finish skips the view work.
            mSplashView = null;
            mSplashAd = null;
        }
        TTAdSplashClickEyeManager.getInstance().clearSplashStaticData();
    }
}
