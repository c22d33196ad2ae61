/*
 * Calls AdvertisingId initGAID on a secondary thread, keeping that work off the main thread.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.utils.AdvertisingId;

public class GaidInitTask extends SecondaryThreadTask {
    @Override
    public void run() {
        AdvertisingId.getIntance().initGAID();
    }
}
