/*
 * Runs a task's work on the main thread: synchronously when already there, otherwise posted to the
 * main Looper, in which case the caller returns before the work runs.
 */
package com.lorlatra.common.tasker;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行的任务：已在主线程时直接执行，否则投递到主线程
 */
public abstract class CurrentMainThreadTask extends Task {

    @Override
    void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
