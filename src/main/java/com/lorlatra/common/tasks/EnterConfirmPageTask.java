/*
 * Decides whether to show the confirm page that follows a quit from the privacy alert. When it is
 * shown, the task holds the chain until the PrivacyV2Manager delegate completes; with the
 * "HiddenYouxiBeian" flag set it instead records the old-style mode that EnterGameTask reads.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.ContantReader;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.utils.DBTLogger;

public class EnterConfirmPageTask extends CurrentMainThreadTask {

    /**
     * Static so EnterGameTask can read it through getComPactOldStyle; code here only ever sets it
     * to true and never resets it.
     */
    private static boolean compactOldStyle = false;
    public static boolean getComPactOldStyle(){
        return compactOldStyle;
    }
    //逻辑是否可延迟进行
    private boolean canDelayTask = false;

    @Override
    public void run() {

        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();

        if (welcomeAct == null) {
            return;
        }

        // With no prior quit, neither branch runs: nothing waits and the old-style flag keeps its
        // value.
        boolean oHasQuitAlert = PrivacyV2Task.getIsQuitPrivacyAlert();

        // 0 用户退出过隐私政策弹窗时，进入承接确认页
        if (oHasQuitAlert && !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false)) {

            canDelayTask = true;
            DBTClient.getManager(PrivacyV2Manager.class)
                    .enterConfirmPage(welcomeAct.getAct(), new PrivacyDelegate() {
                        @Override
                        public void onComplete(int code, String msg) {
                            // Any completion code releases the wait; code and msg are not checked.
                            notifyWaitFinish();
                        }
                    });

        } else if (oHasQuitAlert){
            // 隐藏游戏备案时，保证老样式的兼容
            compactOldStyle = true;
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

    @Override
    protected boolean getCanRunCondition() {
        if (ActManager.getInstance().getStartTemplate() == null){
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }
}
