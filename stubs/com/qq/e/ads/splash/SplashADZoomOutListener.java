package com.qq.e.ads.splash;

/** Stand-in for the GDT SDK's splash listener of a splash that can zoom out into a small window. */
public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
