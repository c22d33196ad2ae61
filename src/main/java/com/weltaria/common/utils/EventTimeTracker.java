/*
 * Process-wide singleton holding the latest millisecond timestamp per event name in a
 * ConcurrentHashMap, so any thread may record or query; setTrackTime overwrites an earlier time
 * for the same name, and getTimeDiffBetweenEvent subtracts two stored times.
 */
package com.weltaria.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when named events happened (ms), so the time between two of them can be reported.
 */
public class EventTimeTracker {
    private static final EventTimeTracker sInstance = new EventTimeTracker();

    private final ConcurrentHashMap<String, Long> mTimes = new ConcurrentHashMap<String, Long>();

    private EventTimeTracker() {
    }

    public static EventTimeTracker getInstance() {
        return sInstance;
    }

    public void setTrackTime(String event, long timeMs) {
        // Null names are skipped because ConcurrentHashMap refuses null keys.
        if (event != null) {
            mTimes.put(event, timeMs);
        }
    }

    /**
     * @return time of {@code toEvent} minus time of {@code fromEvent} in ms, or null if either
     * has not been tracked
     */
    public Long getTimeDiffBetweenEvent(String fromEvent, String toEvent) {
        if (fromEvent == null || toEvent == null) {
            return null;
        }
        Long from = mTimes.get(fromEvent);
        Long to = mTimes.get(toEvent);
        if (from == null || to == null) {
            return null;
        }
        // For example a start at 1000 and an enter at 3500 gives 2500; the result is negative when
        // toEvent was recorded earlier than fromEvent.
        return to - from;
    }
}
