/*
 * Fallback UmengAnalyticManager that DBTClient builds; enableManualInitialization only logs, so no
 * analytics setting changes.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 友盟统计的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class UmengAnalyticManagerTest implements UmengAnalyticManager {

    @Override
    public void enableManualInitialization() {
        log("enableManualInitialization");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
