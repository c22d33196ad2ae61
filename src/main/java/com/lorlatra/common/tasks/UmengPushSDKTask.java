/*
 * Runs on a secondary thread to register the Umeng push manager implementation by class name with
 * DBTClient and start the push SDK. It does nothing when TaskDispatcher gives no application
 * context.
 */
package com.lorlatra.common.tasks;

import android.content.Context;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengPushManager;
import com.weltaria.common.utils.TaskDispatcher;

public class UmengPushSDKTask extends SecondaryThreadTask {

    @Override
    public void run() {
        Context context = TaskDispatcher.getApplicationForOtherProcess();
        if (context != null) {
            // Registration has to come before getManager, which looks the manager up by its
            // interface class.
            DBTClient.registerManager(UmengPushManager.class,
                    "com.weltaria.third.manager.UmengPushManagerImp");
            UmengPushManager pushManager = DBTClient.getManager(UmengPushManager.class);
            pushManager.initPushSdk(context);
        }
    }

}
