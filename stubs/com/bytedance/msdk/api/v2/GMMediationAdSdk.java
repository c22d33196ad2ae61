package com.bytedance.msdk.api.v2;

import android.content.Context;

import com.bytedance.msdk.api.GMStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore SDK's entry: initialize keeps the configuration; the units' config is
 * loaded on the main thread after it returns, then each registered callback runs once.
 */
public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                configLoaded = true;
                List<GMSettingConfigCallback> callbacks = new ArrayList<>(CALLBACKS);
                CALLBACKS.clear();
                for (GMSettingConfigCallback callback : callbacks) {
                    callback.configLoad();
                }
            }
        }, 0);
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** The configuration of the last initialize (null before any). */
    public static GMAdConfig getConfig() {
        return config;
    }
}
