package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's entry: init keeps the configuration and answers on the
 * main thread after it returns (fail without an app id); the manager is there at once.
 */
public final class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTStandIn.AdNative(context);
        }
    };

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * The context is ignored here, while the Pangle SDK needs it to start.
     */
    public static void init(Context context, final TTAdConfig adConfig, final InitCallback callback) {
        config = adConfig;
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adConfig.getAppId())) {
                    callback.fail(4000, "no app id");
                } else {
                    callback.success();
                }
            }
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The configuration of the last init (null before any). */
    public static TTAdConfig getConfig() {
        return config;
    }
}
