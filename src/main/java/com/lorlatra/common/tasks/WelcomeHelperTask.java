/*
 * Installs callbacks in WelcomeTaskAdapter that route animation control to the static methods
 * here. It then initializes the shared WelcomeActHelper on the start activity. On the common info
 * page path the init takes a callback, and canDelayTask makes waitForNotifyFinish tell the
 * dispatcher to wait for notifyWaitFinish. The task runs on the main thread and is skipped when no
 * start template exists.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.WelcomeActHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;

public class WelcomeHelperTask extends CurrentMainThreadTask {
    public static final String TAG = "WelcomeHelperTask";
    /**
     * Captured from the adapter when the task is built. destroyHelper later clears both this copy
     * and the adapter's.
     */
    private WelcomeActHelper theHelper = WelcomeTaskAdapter.getInstance().getWelcomeHelper();
    private boolean canDelayTask = false;

    @Override
    public void run() {
        // Each callback re-reads the helper from the adapter, so after destroyHelper these calls
        // do nothing.
        WelcomeTaskAdapter.getInstance().setAnimationInterface(new WelcomeTaskAdapter.AnimationInterface() {
            @Override
            public void stopProgressAnim() {
                WelcomeHelperTask.stopProgressAnim();
            }

            @Override
            public void startProgressAnim() {
                WelcomeHelperTask.startProgressAnim();
            }

            @Override
            public void destroyHelper() {
                WelcomeHelperTask.destroyHelper();
                theHelper = null;
            }
        });

        WelcomeAct startTemplate = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (startTemplate != null && theHelper != null) {
            if (PreVersionHelper.getUseAppCommonInfoPage()) {
                // Both onSuccess and onFail call notifyWaitFinish, so a failed init does not leave
                // the task waiting.
                canDelayTask = true;
                theHelper.init(startTemplate, new WelcomeActHelper.CompleteInterface() {
                    @Override
                    public void onSuccess() {
                        notifyWaitFinish();
                    }

                    @Override
                    public void onFail() {
                        notifyWaitFinish();
                    }
                });
            } else {
                // The other path calls the init without a callback, and canDelayTask stays false.
                theHelper.init(startTemplate);
            }
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

    /**
     * Clears the permission helper, stops and destroys the progress animation, and drops the
     * adapter's helper. After this, start and stop do nothing because of their null checks.
     */
    public static void destroyHelper() {
        WelcomeTaskAdapter.getInstance().setPermissionHelper(null);
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().destoryProgressAnim();
            WelcomeTaskAdapter.getInstance().setTheHelper(null);
        }
    }

    public static void stopProgressAnim() {
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().stopProgressAnim();
        }
    }

    public static void startProgressAnim() {
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().startProgressAnim();
        }
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }
}
