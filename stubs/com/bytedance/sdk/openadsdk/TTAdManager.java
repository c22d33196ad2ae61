package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle SDK's manager: hands out ad loaders. */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
