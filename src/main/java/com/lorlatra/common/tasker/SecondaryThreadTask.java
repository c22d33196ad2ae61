/*
 * Runs the work on a cached thread pool that all SecondaryThreadTask instances share; the pool
 * reuses idle threads and creates new ones when needed.
 */
package com.lorlatra.common.tasker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行的任务，任务链不等待其结束
 */
public abstract class SecondaryThreadTask extends Task {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    @Override
    void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    @Override
    boolean blocksChain() {
        return false;
    }
}
