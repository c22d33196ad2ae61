/*
 * Runs the work synchronously on whichever thread calls execute.
 */
package com.lorlatra.common.tasker;

/**
 * 在派发线程上直接执行的任务
 */
public abstract class CurrentThreadTask extends Task {

    @Override
    void execute(Runnable runnable) {
        runnable.run();
    }
}
