/*
 * Eagerly creates one ThreadPoolExecutor at class load and returns it to every caller regardless
 * of key, so all background work shares four threads and one queue.
 */
package com.weltaria.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the one background thread pool the SDK shares (4 daemon threads, unbounded queue).
 */
public class ThreadUtils {
    private static final ThreadUtils sInstance = new ThreadUtils();

    private final ExecutorService mThreadPool;

    private ThreadUtils() {
        // Core and maximum size are both 4 and the queue has no bound, so the pool never grows
        // past four threads and never rejects work while running; extra tasks wait in order.
        // Threads are named dbt-pool-1, dbt-pool-2 and so on, and as daemons they do not keep the
        // JVM alive.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "dbt-pool-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle threads end after 30 s, so the pool costs nothing while unused.
        executor.allowCoreThreadTimeOut(true);
        mThreadPool = executor;
    }

    /**
     * @param key name of the caller (app type or class); all callers share the same pool
     */
    public static ThreadUtils getInstance(String key) {
        return sInstance;
    }

    public ExecutorService getThreadPool() {
        // Every caller receives this same object, so shutting it down from one place stops the
        // pool for all.
        return mThreadPool;
    }
}
