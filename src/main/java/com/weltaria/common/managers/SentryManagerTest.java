/*
 * Fallback SentryManager that DBTClient builds; init only logs, printing the dsn it received, and
 * sets nothing up.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * Sentry 异常统计的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class SentryManagerTest implements SentryManager {

    @Override
    public void init(Application application, String dsn) {
        log("init dsn:" + dsn);
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
