/*
 * Shows the privacy dialog through PrivacyManager on the welcome activity when
 * PreVersionHelper.getUseAppCommonInfoPage is false; PrivacyV2Task handles the true case. Dialog
 * code 0 closes the activity and exits the app. Code -1 sets the static frequency flag that
 * PermissionCheckTask reads and then finishes the task. Any other code only finishes the task.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;

public class PrivacyTask extends CurrentMainThreadTask {
    private static final String TAG = "DBT-WelcomeAct";
    private boolean canDelayTask = false;
    /**
     * Static and only ever set to true, so once the dialog returns -1 the flag stays set for the
     * rest of the process.
     */
    private static boolean frequencyControl = false;

    public static boolean getIsInFrequencyControl() {
        return frequencyControl;
    }

    @Override
    public void run() {
        if (PreVersionHelper.getUseAppCommonInfoPage()) {
            return;
        }
        canDelayTask = true;

        final WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (null == welcomeAct) {
            return;
        }

        DBTClient.getManager(PrivacyManager.class).showPrivacy(welcomeAct.getAct(), new PrivacyDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                UserApp.LogD(TAG, "隐私政策协议弹框完成" + ",code:" + code + ",msg:" + msg);
                // This branch exits the app without calling notifyWaitFinish.
                if (code == 0) {
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，并且平台要求退出App");
                    welcomeAct.finishAct();
                    UserApp.curApp().doAppExit();
                } else if (-1 == code) {
                    frequencyControl = true;
                    notifyWaitFinish();
                } else {
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                    notifyWaitFinish();
                }
            }
        });
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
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
