/*
 * Hands each runnable to the pool of the ThreadUtils instance named "TTJH", so the caller returns
 * at once and the work runs on a pool thread.
 */
package com.jh.adapters;

import com.weltaria.common.utils.ThreadUtils;

/**
 * Runs the GroMore custom-network work off the main thread, on the SDK's shared pool.
 */
public class TTJHUtilsThreadUtils {
    public static void runOnThreadPool(Runnable runnable) {
        ThreadUtils.getInstance("TTJH").getThreadPool().execute(runnable);
    }
}
