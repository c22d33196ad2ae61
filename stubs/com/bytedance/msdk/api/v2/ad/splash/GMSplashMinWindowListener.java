package com.bytedance.msdk.api.v2.ad.splash;

/** Stand-in for the GroMore SDK's splash small-window events. */
public interface GMSplashMinWindowListener {
    void onMinWindowStart();

    void onMinWindowPlayFinish();
}
