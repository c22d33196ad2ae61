/*
 * One instance holds the Mintegral start-up state. initSDK answers at once when the SDK has
 * started and otherwise queues the listener, and only a call made while no start is running sends
 * the start request. onInitSuccess marks the SDK started and runs every queued listener.
 * onInitFail empties the queue and clears isIniting, so the next initSDK call starts again.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Mintegral SDK once per process; the adapters' listeners that ask while it starts wait
 * in a queue and run once it has started. A failed start drops them (their requests time out) and
 * lets a later call try again.
 */
public class MintegralManager {
    private static final String TAG = "MintegralManager ";
    private static MintegralManager instance;
    /**
     * isInit never goes back to false once set; isIniting is true only between sending a start and
     * its answer.
     */
    private boolean isInit = false;
    private boolean isIniting = false;
    private final List<onInitListener> listeners = new ArrayList<>();

    /** Told once the SDK has started. */
    public interface onInitListener {
        void onInitSucceed();
    }

    public static synchronized MintegralManager getInstance() {
        if (instance == null) {
            instance = new MintegralManager();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void initSDK(Context ctx, String appId, String appKey) {
        initSDK(ctx, appId, appKey, null);
    }

    /** Starts the SDK unless it has started or is starting; the listener runs once it has started. */
    public void initSDK(Context ctx, String appId, String appKey, onInitListener listener) {
        if (isInit) {
            if (listener != null) {
                listener.onInitSucceed();
            }
            return;
        }
        // Queued before the isIniting check, so a listener that arrives during a start still runs
        // when that start succeeds.
        if (listener != null) {
            listeners.add(listener);
        }
        if (isIniting) {
            return;
        }
        isIniting = true;
        DAULogger.LogDByDebug(TAG + "initSDK appId : " + appId);
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // The application context is passed rather than ctx itself, so no activity is handed to
        // the SDK.
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), ctx.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                DAULogger.LogDByDebug(TAG + "onInitSuccess");
                isInit = true;
                isIniting = false;
                // The queue is copied and cleared before the listeners run. A listener that calls
                // initSDK again is answered directly, because isInit is already true, and the loop
                // never sees the list change under it.
                List<onInitListener> waiting = new ArrayList<>(listeners);
                listeners.clear();
                for (onInitListener l : waiting) {
                    l.onInitSucceed();
                }
            }

            @Override
            public void onInitFail(String msg) {
                DAULogger.LogDByDebug(TAG + "onInitFail : " + msg);
                isIniting = false;
                // Queued listeners are dropped without being told. appId and appKey are not kept,
                // so a retry needs a fresh initSDK call.
                listeners.clear();
            }
        });
    }
}
