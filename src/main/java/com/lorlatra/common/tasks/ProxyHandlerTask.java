/*
 * Main-thread startup task that only calls ProxyHandlerFix.hookSystemHandler each time it runs.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.repair.ProxyHandlerFix;

public class ProxyHandlerTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        ProxyHandlerFix.hookSystemHandler();
    }
}
