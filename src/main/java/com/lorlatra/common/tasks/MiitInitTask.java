/*
 * Fetches DBTMiitManager from DBTClient and, on a secondary thread, calls initIds with the current
 * application.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTMiitManager;

public class MiitInitTask extends SecondaryThreadTask {
    @Override
    public void run() {
        DBTClient.getManager(DBTMiitManager.class).initIds(UserApp.curApp());
    }
}
