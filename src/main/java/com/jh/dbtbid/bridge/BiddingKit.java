/*
 * Holds process-wide state set once at startup: the application context and a configuration
 * string. The static getters return null until init has run.
 */
package com.jh.dbtbid.bridge;

import android.content.Context;

public class BiddingKit {
    private static volatile Context sAppContext;
    private static volatile String sConfiguration;
    private static boolean initialized;

    public static synchronized void init(Context context) {
        synchronized (BiddingKit.class) {
            init(context, "");

        }
    }

    public static synchronized void init(Context context, String configuration) {
        synchronized (BiddingKit.class) {
            // Only the first successful call takes effect. Later calls are ignored even with a
            // different context or configuration, and a null context is rejected only before
            // initialization.
            if (!initialized) {
                if (context != null) {
                    sAppContext = context.getApplicationContext();
                    initialized = true;
                    sConfiguration = configuration;
                } else {
                    throw new IllegalArgumentException("Missing Context");
                }
            }

        }
    }


    public static synchronized void setDebugBuild(boolean isDebugBuild) {
        synchronized (BiddingKit.class) {
        }
    }

    public static boolean isDebugBuild() {
        boolean z = false;
        synchronized (BiddingKit.class) {
        }
        return z;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getConfiguration() {
        return sConfiguration;
    }
}
