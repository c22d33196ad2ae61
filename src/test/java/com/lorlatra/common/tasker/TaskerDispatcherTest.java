/*
 * Runs small recording tasks through TaskerDispatcher and checks the order they run in and when
 * the dispatcher moves on. A task whose waitForNotifyFinish is true holds the chain until
 * notifyWaitFinish is called; a task whose getCanRunCondition is false is skipped and never runs.
 * All Steps of one test append their names to the shared list ran in the order they run.
 */
package com.lorlatra.common.tasker;

import static org.junit.Assert.assertEquals;

import com.uplain.srgzjh.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dispatcher's order, its wait for a notify, and its once-only advance. */
@RunWith(AppTestRunner.class)
public class TaskerDispatcherTest {
    /**
     * One list per test instance, shared by every Step of that test through the inner class.
     */
    private final List<String> ran = new ArrayList<>();

    /** A task that records its run and waits when asked to; notify() releases it. */
    private class Step extends CurrentMainThreadTask {
        final String name;
        final boolean waits;
        final boolean notifyInsideRun;
        final boolean canRun;

        Step(String name, boolean waits, boolean notifyInsideRun, boolean canRun) {
            this.name = name;
            this.waits = waits;
            this.notifyInsideRun = notifyInsideRun;
            this.canRun = canRun;
        }

        @Override
        public void run() {
            ran.add(name);
            if (notifyInsideRun) {
                // A notify sent from inside run; the second test shows the dispatcher still moves
                // on without another release.
                notifyWaitFinish();
            }
        }

        @Override
        protected boolean waitForNotifyFinish() {
            return waits;
        }

        @Override
        protected boolean getCanRunCondition() {
            return canRun;
        }

        void release() {
            notifyWaitFinish();
        }
    }

    @Test
    public void waitsForNotifyAndAdvancesOncePerTask() {
        Step waiting = new Step("waiting", true, false, true);
        Step last = new Step("last", false, false, true);
        // start runs the tasks on the calling thread, so right after it only the waiting task has
        // run.
        new TaskerDispatcher(Arrays.asList(waiting, last)).start();
        assertEquals(Arrays.asList("waiting"), ran);

        waiting.release();
        // The second release changes nothing: last is recorded exactly once.
        waiting.release();
        assertEquals(Arrays.asList("waiting", "last"), ran);
    }

    @Test
    public void notifyInsideRunIsRememberedAndSkippedTasksDoNotRun() {
        // early cannot run, so it is neither recorded nor able to send its notify; notifiedInRun
        // notifies during its own run, and last follows without any outside release.
        Step early = new Step("early", true, true, false);
        Step notifiedInRun = new Step("notifiedInRun", true, true, true);
        Step last = new Step("last", false, false, true);
        new TaskerDispatcher(Arrays.asList(early, notifiedInRun, last)).start();
        assertEquals(Arrays.asList("notifiedInRun", "last"), ran);
    }

    @Test
    public void notifyBeforeTheTaskRunsIsIgnored() {
        Step first = new Step("first", true, false, true);
        Step second = new Step("second", true, false, true);
        Step last = new Step("last", false, false, true);
        new TaskerDispatcher(Arrays.asList(first, second, last)).start();
        // Released before it runs, so the notify is dropped: after first is released, second runs
        // and then waits for a release of its own.
        second.release();
        assertEquals(Arrays.asList("first"), ran);

        first.release();
        assertEquals(Arrays.asList("first", "second"), ran);
        second.release();
        assertEquals(Arrays.asList("first", "second", "last"), ran);
    }
}
