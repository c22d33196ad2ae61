package com.bytedance.sdk.openadsdk;

/** Stand-in for what a Pangle splash tells the app about its follow-up window. */
public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
