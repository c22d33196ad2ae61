/*
 * Shows the privacy dialog through PrivacyV2Manager when PreVersionHelper.getUseAppCommonInfoPage
 * is true, mirroring PrivacyTask for the other page version. Each dialog code other than 0 ends in
 * notifyWaitFinish. Code -1 sets both static flags, code 11 sets only quitPrivacyAlert, and any
 * other non-zero code calls WelcomeActHelper.noWaitingForSplash. PermissionCheckTask reads
 * frequencyControl to skip its permission request.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.WelcomeActHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;

public class PrivacyV2Task extends CurrentMainThreadTask {
    private static final String TAG = "DBT-WelcomeAct";
    private boolean canDelayTask = false;
    private static boolean frequencyControl = false;
    /**
     * Static and only ever set to true. It is exposed through getIsQuitPrivacyAlert and set by
     * codes -1 and 11.
     */
    private static boolean quitPrivacyAlert = false;

    public static boolean getIsInFrequencyControl() {
        return frequencyControl;
    }

    public static boolean getIsQuitPrivacyAlert() {
        return quitPrivacyAlert;
    }

    @Override
    public void run() {
        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
            return;
        }
        canDelayTask = true;

        final WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (null == welcomeAct) {
            return;
        }

        DBTClient.getManager(PrivacyV2Manager.class).showPrivacy(welcomeAct.getAct(), new PrivacyDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                UserApp.LogD(TAG, "隐私政策协议弹框完成" + ",code:" + code + ",msg:" + msg);
                if (code == 0) {
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，并且平台要求退出App");
                    welcomeAct.finishAct();
                    UserApp.curApp().doAppExit();
                    // Returns early so that notifyWaitFinish is not reached while the app is
                    // exiting.
                    return;
                } else if (-1 == code) {
                    frequencyControl = true;
                    quitPrivacyAlert = true;
                } else if (11 == code) {
                    quitPrivacyAlert = true;
                } else {
                    // Reached for every code other than 0, -1 and 11.
                    WelcomeActHelper.noWaitingForSplash();
                }
                // Shared by the -1, 11 and default branches, so the dispatcher continues after
                // each of them.
                notifyWaitFinish();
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
