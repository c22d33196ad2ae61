/*
 * Runs early app-start work on the main thread in the order written: the QueuedWork ANR hook goes
 * in first, ahead of the feedback sync, online config refresh, server URL setup and online-time
 * agent, all given the current application.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.anr.AnrHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

public class AppStartTask extends CurrentMainThreadTask {

    @Override
    public void run() {
        //提前处理QueuedWork ANR问题
        AnrHelper.tryHookQueuedWorkFinishers();
        //同步反馈数据
        BaseActivityHelper.syncFeedback(UserApp.curApp());
        //在线配置
        BaseActivityHelper.updateOnlineConfig(UserApp.curApp());
        //初始化服务器地址
        UserApp.initServerURL(UserApp.curApp());

        //在线时长统计初始化
        DBTOnlineTimeAgent.init(UserApp.curApp());
    }
}
