/*
 * Fallback NewGDPRManager that DBTClient builds when no consent module loads. It never shows a
 * dialog: it reports the non-EEA outcome at once and refuses EEA data collection.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * GDPR 协议的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class NewGDPRManagerTest implements NewGDPRManager {

    @Override
    public void init(Application application) {
        log("init");
    }

    @Override
    public void showGDPRInLauncher(Activity activity, NewGDPRDelegate delegate) {
        log("showGDPRInLauncher");
        // State 1: not an EEA user, so no dialog is shown.
        if (null != delegate) {
            // The callback runs synchronously, before showGDPRInLauncher returns, so the launcher
            // flow goes on at once; with a null delegate the callback is simply skipped.
            delegate.onComplete(1, 1, "");
        }
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        log("canCollectDataInEEA");
        // Without the consent SDK no consent was given, so the EEA restriction stays.
        return false;
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
