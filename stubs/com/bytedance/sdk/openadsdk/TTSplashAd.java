package com.bytedance.sdk.openadsdk;

/** Stand-in for a Pangle splash ad's follow-up window ("click-eye") on the next screen. */
public interface TTSplashAd {
    void startClickEye();

    void splashClickEyeAnimationFinish();

    void setSplashClickEyeListener(ISplashClickEyeListener listener);
}
