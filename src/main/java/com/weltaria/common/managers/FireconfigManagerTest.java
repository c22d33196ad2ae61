/*
 * Fallback FireconfigManager that DBTClient creates; init only logs, and getFireConfigValue logs
 * the requested key and always returns an empty string, never null.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * Firebase 远程配置的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class FireconfigManagerTest implements FireconfigManager {

    @Override
    public void init() {
        log("init");
    }

    @Override
    public String getFireConfigValue(String key) {
        log("getFireConfigValue " + key);
        // No remote config in the fallback, so every key reads as unset.
        return "";
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
