/*
 * Fallback FirePerformanceManager that DBTClient builds when no real one loads; init only writes a
 * debug line.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * Firebase 性能监控的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class FirePerformanceManagerTest implements FirePerformanceManager {

    @Override
    public void init() {
        log("init");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
