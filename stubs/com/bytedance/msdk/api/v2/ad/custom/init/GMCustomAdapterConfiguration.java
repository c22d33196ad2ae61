package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GroMore SDK's base of a custom network's start: the mediation calls
 * initializeADN once and loads the network's units after callInitSuccess.
 */
public abstract class GMCustomAdapterConfiguration {
    private boolean initialized;
    private final List<Runnable> waiting = new ArrayList<>();

    public abstract void initializeADN(Context context, GMCustomInitConfig config, Map<String, Object> extra);

    public abstract String getNetworkSdkVersion();

    public abstract String getAdapterSdkVersion();

    /** The network is ready (from any thread): what waits for it runs on the main thread. */
    public final void callInitSuccess() {
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                List<Runnable> runs = new ArrayList<>(waiting);
                waiting.clear();
                for (Runnable run : runs) {
                    run.run();
                }
            }
        }, 0);
    }

    /** The mediation's side: runs once the network is ready (at once when it is). */
    public final void whenInitialized(Runnable run) {
        if (initialized) {
            run.run();
        } else {
            waiting.add(run);
        }
    }
}
