/*
 * Main-thread startup task that only calls ProxyIATMFix.hookReportSize each time it runs.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.repair.ProxyIATMFix;

public class ProxyIAMTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        ProxyIATMFix.hookReportSize();
    }
}
