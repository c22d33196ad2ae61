/*
 * Fallback CertificationManager that DBTClient picks by the Test name suffix; startCheck only
 * logs, so no verification runs.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 实名认证的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class CertificationManagerTest implements CertificationManager {

    @Override
    public void startCheck(Activity activity) {
        log("startCheck");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
