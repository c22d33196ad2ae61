/*
 * Fallback AppsFlyerManager that DBTClient builds by adding the Test suffix to the interface name;
 * each call only writes a debug line under the interface's TAG.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * AppsFlyer 归因统计的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class AppsFlyerManagerTest implements AppsFlyerManager {

    @Override
    public void onEvent(String eventName) {
        log("onEvent " + eventName);
    }

    @Override
    public void onEventByAdsClickNum(Context context, String label, int level) {
        log("onEventByAdsClickNum " + label + " " + level);
    }

    private void log(String message) {
        // The "test-" prefix keeps these log lines apart from a real implementation's output under
        // the same TAG.
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
