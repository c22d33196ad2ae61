/*
 * Holds three static thread pools shared by the whole process, all built from one factory of
 * daemon threads named "dau-bid".
 */
package com.jh.dbtbid.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The bidding threads: GENERAL runs auctions, SCHEDULED the bidder requests an auction waits for
 * (separate pools, so a waiting auction cannot starve its own requests), NOTICE the win/loss
 * notices one at a time in the order they are given (the first notice of an auction is the one sent).
 */
public class MultiAsyncTaskExecutor {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dau-bid");
            // Daemon threads never keep the process alive once its other threads end.
            t.setDaemon(true);
            return t;
        }
    };
    /**
     * A cached pool starts a new thread whenever none is idle, so auctions never queue behind each
     * other.
     */
    public static final ExecutorService GENERAL_EXECUTOR = Executors.newCachedThreadPool(DAEMON);
    public static final ExecutorService NOTICE_EXECUTOR = Executors.newSingleThreadExecutor(DAEMON);
    /**
     * At most four threads run scheduled tasks at once; further tasks wait in the queue.
     */
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(4, DAEMON);
}
