/*
 * Starts the Bugly statistics through StatisticUtils with the current application, on the main
 * thread.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.StatisticUtils;

public class BuglySDKTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        StatisticUtils.initBuglyStatic(UserApp.curApp());
    }
}
