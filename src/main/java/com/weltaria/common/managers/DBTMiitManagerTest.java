/*
 * Fallback DBTMiitManager that DBTClient creates. initIds only logs, and getOAID logs and returns
 * an empty string rather than null, so callers can compare or concatenate it without a null check.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 移动安全联盟 OAID的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class DBTMiitManagerTest implements DBTMiitManager {

    @Override
    public void initIds(Application application) {
        log("initIds");
    }

    @Override
    public String getOAID() {
        log("getOAID");
        // No OAID provider in the fallback.
        return "";
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
