/*
 * Records when each named trace starts, in elapsed-realtime milliseconds, in a static concurrent
 * map shared across threads, and logs the start.
 */
package com.weltaria.common.performance;

import android.os.SystemClock;

import com.weltaria.common.utils.DBTLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named performance traces kept in memory: each trace remembers when it started (elapsed
 * realtime, ms), and starting it is logged.
 */
public class PerformanceManager {
    private static final String TAG = "DBT-PerformanceManager";

    private static final ConcurrentHashMap<String, Long> sTraceStarts = new ConcurrentHashMap<String, Long>();

    /**
     * Starts (or restarts) the trace with this name.
     */
    public static void startTrace(String name) {
        if (name == null) {
            // Null names are skipped because ConcurrentHashMap rejects null keys.
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Starting a name again overwrites its earlier start time.
        sTraceStarts.put(name, now);
        DBTLogger.LogD(TAG, "startTrace " + name + " at " + now);
    }
}
