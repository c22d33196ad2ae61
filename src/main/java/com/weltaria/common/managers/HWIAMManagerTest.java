/*
 * Fallback HWIAMManager that DBTClient builds when no implementation loads; initSDK only writes a
 * debug line.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 华为应用内消息的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class HWIAMManagerTest implements HWIAMManager {

    @Override
    public void initSDK() {
        log("initSDK");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
