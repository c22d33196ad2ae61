/*
 * Holds a task's hooks and a link to its dispatcher, which attach sets; notifyWaitFinish does
 * nothing until attach has run. execute and blocksChain are package-private, so concrete tasks
 * outside this package must extend one of the thread variants here rather than Task directly.
 */
package com.lorlatra.common.tasker;

import com.weltaria.common.utils.DBTLogger;

/**
 * 启动任务基类。TaskerDispatcher 按顺序执行任务：
 * getCanRunCondition() 为 false 时跳过；run() 之后若 waitForNotifyFinish() 为 true，
 * 则等待 notifyWaitFinish() 再执行下一个任务。
 */
public abstract class Task {

    /** 任务名，用于日志 */
    protected String mName = getClass().getSimpleName();

    private TaskerDispatcher mDispatcher;

    /** 任务内容，子类覆盖 */
    public void run() {
    }

    /** 是否需要等待 notifyWaitFinish() 才继续执行后续任务，在 run() 之后读取 */
    protected boolean waitForNotifyFinish() {
        return false;
    }

    /** 是否满足执行条件 */
    protected boolean getCanRunCondition() {
        return true;
    }

    /** 不满足执行条件时调用 */
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD(TaskerDispatcher.TAG, "Skip task【" + mName + "】.");
    }

    /** 通知等待结束，继续执行后续任务 */
    protected void notifyWaitFinish() {
        if (mDispatcher != null) {
            mDispatcher.onTaskNotify(this);
        }
    }

    void attach(TaskerDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /** 在任务所属的线程上执行 runnable */
    abstract void execute(Runnable runnable);

    /** 派发后是否等待任务结束（后台线程任务不阻塞任务链） */
    boolean blocksChain() {
        return true;
    }
}
