/*
 * On the welcome screen in the China config, asks DoConfigManager to load config and holds the
 * task chain until its callback fires. Outside the China config, when the online switch is "0", or
 * with no welcome activity, run returns without holding anything. The callback runs the
 * post-privacy app init before releasing the wait.
 */
package com.lorlatra.common.tasks;

import android.text.TextUtils;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;

public class DoConfigTask extends CurrentMainThreadTask {
    public static final String TAG = "DBT-DoConfigTask";

    //逻辑是否可延迟进行
    private boolean canDelayTask = false;

    @Override
    public void run() {
        super.run();

        if (!LocationUtils.isLocalConfigInChina()){
        }else {

            String tempParamValue = DBTOnlineConfigAgent.getConfigParams("DoConfigSwitch");
            // An empty or missing value counts as switched on; only the exact string "0" turns the
            // check off.
            if (!TextUtils.isEmpty(tempParamValue)){
                //判断是否开启
                if ("0".equals(tempParamValue)){
                    DBTLogger.LogI(TAG, "Online config switch closed...."  + ">" + tempParamValue);
                    return;
                }
            }

            WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
            if (welcomeAct == null || welcomeAct.getAct() == null){
                return;
            }

            //可以延迟进行，屏蔽开始游戏操作
            DBTLogger.LogD(TAG, "开始检查更新");

            // Set only just before the request, so every early return above leaves it false and
            // waitForNotifyFinish lets the chain go on without waiting.
            canDelayTask = true;
            //开屏页加载配置
            DBTClient.getManager(DoConfigManager.class)
                    .onWelcomeLoadConfig(new DoConfigManager.ConfigCallback() {
                        //告知检查成功，继续进入游戏
                        @Override
                        public void onConfigCallback() {
                            DBTLogger.LogD(TAG, "检查更新回调.....");

                            UserApp.curApp().initAfterPrivacy();

                            //继续后续下游戏任务
                            notifyWaitFinish();
                        }
                    });
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
