/*
 * Fetches the HWIAMManager registered in AppLaunchTask and calls its initSDK on the main thread.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.HWIAMManager;

public class HIAMInitTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        DBTClient.getManager(HWIAMManager.class).initSDK();
    }
}
