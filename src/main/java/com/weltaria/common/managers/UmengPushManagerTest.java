/*
 * Fallback that DBTClient builds when no push implementation loads; initPushSdk only logs and
 * registers nothing.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 友盟推送的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class UmengPushManagerTest implements UmengPushManager {

    @Override
    public void initPushSdk(Context context) {
        log("initPushSdk");
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
