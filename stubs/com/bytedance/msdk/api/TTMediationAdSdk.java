/*
 * In this stub the old entry forwards to GMMediationAdSdk, keeping one bridge per callback so
 * unregistering can find it.
 */
package com.bytedance.msdk.api;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the GroMore SDK's older entry: the same config state as GMMediationAdSdk. */
public class TTMediationAdSdk {
    private static final Map<TTSettingConfigCallback, GMSettingConfigCallback> CALLBACKS = new HashMap<>();

    public static boolean configLoadSuccess() {
        return GMMediationAdSdk.configLoadSuccess();
    }

    public static void registerConfigCallback(final TTSettingConfigCallback callback) {
        GMSettingConfigCallback bridge = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                CALLBACKS.remove(callback);
                callback.configLoad();
            }
        };
        CALLBACKS.put(callback, bridge);
        GMMediationAdSdk.registerConfigCallback(bridge);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        GMSettingConfigCallback bridge = CALLBACKS.remove(callback);
        if (bridge != null) {
            GMMediationAdSdk.unregisterConfigCallback(bridge);
        }
    }
}
