/*
 * Shows the GDPR consent flow on the welcome activity for users in the EEA config, holding the
 * task chain until NewGDPRManager reports back. The callback logs the outcome, marks the GDPR
 * display as done for states that show a choice or a close, starts limited init when data
 * collection in the EEA is allowed, and then releases the wait. Without a welcome activity, or
 * outside the EEA config, run returns and nothing waits.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;

public class GDPRTask extends CurrentMainThreadTask {
    private static final String TAG = "DBT-WelcomeAct";

    private boolean canDelayTask = false;

    @Override
    public void run() {
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct == null) {
            return;
        }

        // Checked after the welcome act, so both early returns leave canDelayTask false.
        if (!LocationUtils.isLocalConfigInEEA()){
            return;
        }

        //仅在欧盟地区展示GDPR协议
        canDelayTask = true;
        DBTClient.getManager(NewGDPRManager.class).showGDPRInLauncher(welcomeAct.getAct(), new NewGDPRDelegate(){
            @Override
            public void onComplete(int code, int state, String msg) {

                //1:不是欧盟用户
                if (state == 1) {
                    UserApp.LogD(TAG, "GDPR请求成功，不是欧盟用户");
                } else if (state == 2 || state == 12) {
                    // 2:欧盟用户，同意协议内容
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择同意协议内容");
                    // State 12 is handled the same as 2; setShowGDPRSuccess(true) is called for
                    // states 2, 3, 4, 12 and 13, but not for 1 or 0.
                    UserApp.curApp().setShowGDPRSuccess(true);
                } else if (state == 3 || state == 13) {
                    //欧盟用户拒绝协议内容
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择拒绝协议内容");
                    UserApp.curApp().setShowGDPRSuccess(true);
                } else if (state == 4) {
                    //用户关闭了协议
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户关闭了协议.开屏界面没有关闭，如果出现此回调，说明有bug");
                    UserApp.curApp().setShowGDPRSuccess(true);
                } else if (state == 0) {
                    UserApp.LogD(TAG, "初始GDPR失败:" + msg);
                }

                // Checked for every state, including failure state 0, so the limited init depends
                // only on this answer.
                if (DBTClient.getManager(NewGDPRManager.class).canCollectDataInEEA(welcomeAct.getAct())){
                    UserApp.curApp().initLimitationAfterGDPR();
                }

                //继续后续开始游戏任务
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
