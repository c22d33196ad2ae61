/*
 * Fallback BuglyManager that DBTClient creates reflectively when no real one loads; init only
 * logs, so nothing is installed.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * Bugly 崩溃统计的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class BuglyManagerTest implements BuglyManager {

    @Override
    public void init(Application application) {
        log("init");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
