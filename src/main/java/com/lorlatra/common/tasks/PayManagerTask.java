/*
 * Initializes the PayManagerTemplate singleton in two stages, initInApplication and then
 * initAfterPrivac, spread over one or two runs of this main-thread task. Outside China both stages
 * run on the first run. In China the second stage runs at once only if user-info collection is
 * already allowed; otherwise it runs on the next call of run.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.LocationUtils;

public class PayManagerTask extends CurrentMainThreadTask {
    /**
     * Static, so it outlives the task instance: once true, every later run does nothing.
     */
    private static boolean isAlreadyInitSDK = false;
    /**
     * Set only on the China path when consent was missing, so the next run skips initInApplication
     * and performs just initAfterPrivac.
     */
    private static boolean isDelayInitSDK = false;


    @Override
    public void run() {

        boolean isChina = LocationUtils.isLocalConfigInChina();
        boolean allowCollectUserInfo = PrivacyHelper.allowCollectUserInfo();

        if (!isAlreadyInitSDK) {
            if (!isChina) {
                PayManagerTemplate.getInstance().initInApplication(UserApp.curApp());
                PayManagerTemplate.getInstance().initAfterPrivac(UserApp.curApp());
                isAlreadyInitSDK = true;
            } else {
                if (!isDelayInitSDK) {
                    PayManagerTemplate.getInstance().initInApplication(UserApp.curApp());
                    if (allowCollectUserInfo) {
                        PayManagerTemplate.getInstance().initAfterPrivac(UserApp.curApp());
                        isAlreadyInitSDK = true;
                    } else {
                        isDelayInitSDK = true;
                    }
                } else {
                    PayManagerTemplate.getInstance().initAfterPrivac(UserApp.curApp());
                    isAlreadyInitSDK = true;
                }
            }
        }

    }
}
