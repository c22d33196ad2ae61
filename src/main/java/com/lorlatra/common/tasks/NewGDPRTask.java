/*
 * Initialises the NewGDPRManager registered in AppLaunchTask with the current application, on the
 * main thread; GDPRTask uses the same manager.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.NewGDPRManager;

public class NewGDPRTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        DBTClient.getManager(NewGDPRManager.class).init(UserApp.curApp());
    }
}
