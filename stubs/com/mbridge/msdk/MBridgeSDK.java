package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBStandIn;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK's entry: init answers on the main thread after the call returns,
 * success for an app id and app key, a failure when either is empty.
 */
public class MBridgeSDK {
    private static final String APP_ID = "app_id";
    private static final String APP_KEY = "app_key";
    private String appId;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /**
     * The context is never used here, while the Mintegral SDK needs it to start.
     */
    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.get(APP_ID)) || TextUtils.isEmpty(config.get(APP_KEY))) {
                    if (listener != null) {
                        listener.onInitFail("app id or app key missing");
                    }
                    return;
                }
                appId = config.get(APP_ID);
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        }, 0);
    }

    /** The app id of the last successful init. */
    public String getAppId() {
        return appId;
    }
}
