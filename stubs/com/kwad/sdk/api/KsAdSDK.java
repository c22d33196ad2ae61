package com.kwad.sdk.api;

import android.content.Context;

/** Stand-in for the Kuaishou ad SDK's entry: the loader is there once init ran. */
public class KsAdSDK {
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsStandIn.Loader();
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getAppId() {
        return config == null ? null : config.appId;
    }

    public static String getSDKVersion() {
        // The SDK gives its version number; this stub always gives a fixed word.
        return "standin";
    }
}
