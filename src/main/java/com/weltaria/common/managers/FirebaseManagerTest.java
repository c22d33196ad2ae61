/*
 * Fallback FirebaseManager that DBTClient builds; onEvent only writes the event name to the debug
 * log, so nothing is reported.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * Firebase 统计的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class FirebaseManagerTest implements FirebaseManager {

    @Override
    public void onEvent(String eventName) {
        log("onEvent " + eventName);
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
