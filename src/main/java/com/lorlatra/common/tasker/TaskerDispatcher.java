/*
 * Runs a list of tasks one after another, skipping those whose run condition is false, and lets a
 * blocking task hold the chain until it reports that it has finished. next() moves mIndex forward
 * and hands each task a runnable to execute. afterRun() and onTaskNotify() share the synchronized
 * state fields and decide, once per task, whether to call next() again. A notification that
 * arrives while the task's run() is still executing is stored and used when run() returns, and a
 * notification from any task other than mCurrent is ignored.
 */
package com.lorlatra.common.tasker;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.utils.DBTLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行一组任务。需要等待的任务在 notifyWaitFinish() 之后才继续，等待期间不阻塞主线程；
 * run() 内部就到达的通知会被记住；每个任务只推进一次。
 */
public class TaskerDispatcher {
    public static final String TAG = "TaskerDispatcher";

    /**
     * A private copy, so later changes to the caller's list do not alter the chain.
     */
    private final List<Task> mTasks;
    /**
     * Index of the next task to look at; it only grows, so a task is never taken twice.
     */
    private int mIndex = 0;
    /** 当前任务：run() 中、等待通知中 */
    private Task mCurrent;
    /**
     * mRunning is true while the current task's run() executes, mWaiting while it has returned and
     * awaits a notification, and mNotified records a notification that came during run(); all
     * three are read and written only under the dispatcher's lock.
     */
    private boolean mRunning;
    private boolean mWaiting;
    private boolean mNotified;

    public TaskerDispatcher(List<? extends Task> tasks) {
        mTasks = new ArrayList<Task>(tasks);
    }

    public void start() {
        next();
    }

    private void next() {
        while (mIndex < mTasks.size()) {
            final Task task = mTasks.get(mIndex++);
            // A task that may not run is told so and skipped without being attached or executed.
            if (!task.getCanRunCondition()) {
                task.notifyNotRunConditionMakeEffect();
                continue;
            }
            task.attach(this);
            synchronized (this) {
                mCurrent = task;
                mRunning = true;
                mWaiting = false;
                mNotified = false;
            }
            // A non-blocking task is handed to execute() and the loop moves on at once; clearing
            // mCurrent afterwards makes later notifications from it ignored, and afterRun() is
            // never called for it.
            if (!task.blocksChain()) {
                task.execute(new Runnable() {
                    @Override
                    public void run() {
                        runTask(task);
                    }
                });
                synchronized (this) {
                    mCurrent = null;
                }
                continue;
            }
            // A blocking task ends this call; the chain resumes only from afterRun() once run()
            // returns, or from onTaskNotify().
            task.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                    afterRun(task);
                }
            });
            return;
        }
        DBTLogger.LogD(TAG, "All tasks finished.");
    }

    private void runTask(Task task) {
        DBTLogger.LogD(TAG, "Run task【" + task.mName + "】.");
        task.run();
    }

    private void afterRun(Task task) {
        boolean advance;
        synchronized (this) {
            // A task that is no longer current cannot move the chain.
            if (mCurrent != task) {
                return;
            }
            mRunning = false;
            // Advance now if the notification already came during run(), or if the task never
            // waits; otherwise it stays current with mWaiting set. Example: a waiting task that
            // notifies inside run() finds mNotified true here and advances without waiting.
            advance = mNotified || !task.waitForNotifyFinish();
            mWaiting = !advance;
            if (advance) {
                mCurrent = null;
            }
        }
        if (advance) {
            next();
        } else {
            DBTLogger.LogD(TAG, "Wait for task【" + task.mName + "】.");
        }
    }

    void onTaskNotify(Task task) {
        synchronized (this) {
            if (mCurrent != task) {
                return;
            }
            // Still inside run(): remember the notification for afterRun() instead of advancing
            // twice.
            if (mRunning) {
                mNotified = true;
                return;
            }
            // A task that is current but not waiting has nothing to resume.
            if (!mWaiting) {
                return;
            }
            // Clearing mCurrent under the lock lets only one notification advance the chain, even
            // if several race.
            mWaiting = false;
            mCurrent = null;
        }
        DBTLogger.LogD(TAG, "Task【" + task.mName + "】notified.");
        // next() runs on the main thread, directly when already there and otherwise posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            next();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
        }
    }
}
