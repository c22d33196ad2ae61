/*
 * Initialises the three Firebase-related managers on a secondary thread, config and performance
 * first and crash reporting last with the application; each is fetched from the DBTClient
 * registrations made in AppLaunchTask.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireCrashManager;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FireconfigManager;

public class FirebaseInitTask extends SecondaryThreadTask {
    @Override
    public void run() {
        DBTClient.getManager(FireconfigManager.class).init();
        DBTClient.getManager(FirePerformanceManager.class).init();
        DBTClient.getManager(FireCrashManager.class).init(UserApp.curApp());
    }
}
