/*
 * Exposes one idempotent entry point that swaps QueuedWork's static finisher collection for a
 * subclass whose poll always returns null, choosing the field name and collection type by SDK
 * level. The swap happens at most once per process; a failure leaves it unhooked, so a later call
 * can try again.
 */
package com.weltaria.common.anr;

import android.os.Build;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Works around the ANR that android.app.QueuedWork.waitToFinish() can cause: on activity pause
 * and stop the framework runs the pending SharedPreferences "finishers", which block the main
 * thread until apply() writes reach disk. The finisher list is replaced by one that hands out no
 * finishers, so the main thread no longer waits; the writes themselves still complete.
 * <p>
 * The list is a private static final field of a hidden class, so everything is done by
 * reflection and any failure just leaves the platform behaviour in place.
 */
public class AnrHelper {
    private static final String TAG = "DBT-AnrHelper";

    /**
     * Guarded by the class lock of the synchronized method; once true, later calls return without
     * touching reflection.
     */
    private static boolean sHooked = false;

    /**
     * @return true when the finisher list is (now) replaced
     */
    public static synchronized boolean tryHookQueuedWorkFinishers() {
        if (sHooked) {
            return true;
        }
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            // Android 8 and later hold finishers in sFinishers as a LinkedList; earlier versions
            // use sPendingWorkFinishers as a ConcurrentLinkedQueue, matching the two branches
            // below.
            Field field = queuedWork.getDeclaredField(newApi ? "sFinishers" : "sPendingWorkFinishers");
            field.setAccessible(true);
            // An instance field cannot be read with a null receiver, so anything but a static
            // field is rejected.
            if (!Modifier.isStatic(field.getModifiers())) {
                return false;
            }
            Object current = field.get(null);
            if (newApi && current instanceof LinkedList) {
                @SuppressWarnings("unchecked")
                LinkedList<Runnable> old = (LinkedList<Runnable>) current;
                NoWaitFinisherList replacement = new NoWaitFinisherList();
                // Finishers already queued are carried over, so the new list holds the same
                // entries as the old one.
                replacement.addAll(old);
                field.set(null, replacement);
            } else if (!newApi && current instanceof ConcurrentLinkedQueue) {
                @SuppressWarnings("unchecked")
                ConcurrentLinkedQueue<Runnable> old = (ConcurrentLinkedQueue<Runnable>) current;
                NoWaitFinisherQueue replacement = new NoWaitFinisherQueue();
                replacement.addAll(old);
                field.set(null, replacement);
            } else {
                DBTLogger.LogD(TAG, "unexpected QueuedWork finisher list: " + current);
                return false;
            }
            sHooked = true;
            DBTLogger.LogD(TAG, "QueuedWork finishers hooked");
        } catch (Throwable e) {
            DBTLogger.LogD(TAG, "hook QueuedWork finishers failed: " + e);
        }
        return sHooked;
    }

    /** Finisher list (Android 8+) whose poll() hands out nothing, so waitToFinish() returns. */
    private static class NoWaitFinisherList extends LinkedList<Runnable> {
        @Override
        public Runnable poll() {
            return null;
        }
    }

    /** Finisher queue (before Android 8) whose poll() hands out nothing. */
    private static class NoWaitFinisherQueue extends ConcurrentLinkedQueue<Runnable> {
        @Override
        public Runnable poll() {
            return null;
        }
    }
}
