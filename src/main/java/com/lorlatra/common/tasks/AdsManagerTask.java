/*
 * Starts the ad manager once per process, then, in the main process only, runs the full ad SDK
 * start once user consent permits.
 */
package com.lorlatra.common.tasks;

import android.app.Application;
import android.content.Context;

import com.lorlatra.common.tasker.CurrentThreadTask;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.TaskDispatcher;

public class AdsManagerTask extends CurrentThreadTask {
    private static boolean alreadyInitAds = false;
    private static boolean isAlreadyInitSDK = false;

    @Override
    public void run() {
        // A non-null application means another process: it feeds the first step, and the second
        // step is skipped.
        Context aCtx = TaskDispatcher.getApplicationForOtherProcess();
        boolean oIsInOtherProgress = aCtx != null;

        if (!alreadyInitAds) {
            if (oIsInOtherProgress) {
                AdsManagerTemplate.getInstance().initAdsInAllProcess((Application) aCtx);
            } else {
                AdsManagerTemplate.getInstance().initAdsInAllProcess(UserApp.curApp());
            }
            alreadyInitAds = true;
        }

        if (oIsInOtherProgress){
            return;
        }

        // 0 国内初始化的时候要处理权限，其它地区不用处理权限
        boolean oIsChina = LocationUtils.isLocalConfigInChina();
        boolean oIsAllow = PrivacyHelper.allowCollectUserInfo();
        // Outside the China config the SDK starts straight away; in it, only after consent, and
        // until then the flag stays false so a later run retries.
        if (!isAlreadyInitSDK && (!oIsChina || oIsAllow)) {
            AdsManagerTemplate.getInstance().initAds(UserApp.curApp());
            isAlreadyInitSDK = true;
        }
    }
}
