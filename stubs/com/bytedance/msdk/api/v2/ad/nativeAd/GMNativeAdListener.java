package com.bytedance.msdk.api.v2.ad.nativeAd;

/** Stand-in for the GroMore SDK's native ad events. */
public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
