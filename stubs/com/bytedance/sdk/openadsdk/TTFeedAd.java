package com.bytedance.sdk.openadsdk;

/** Stand-in for a Pangle feed ad: a native ad for a feed. */
public interface TTFeedAd extends TTNativeAd {
}
