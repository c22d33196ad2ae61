/*
 * Fallback PrivacyManager that DBTClient builds: showPrivacy shows no dialog and reports agreement
 * at once, and both frequency-control calls only log.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 隐私协议（旧版弹框）的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class PrivacyManagerTest implements PrivacyManager {

    @Override
    public void showPrivacy(Context ctx, PrivacyDelegate delegate) {
        log("showPrivacy");
        if (null != delegate) {
            // Code 1 falls under PrivacyDelegate's "other" case, meaning agreed, so callers go on;
            // msg carries this class name so the source is clear in logs.
            delegate.onComplete(1, "PrivacyManagerTest");
        }
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        log("emptyPermissionFrequencyControl");
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        log("resetPermissionFrequencyControlStartTime");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
