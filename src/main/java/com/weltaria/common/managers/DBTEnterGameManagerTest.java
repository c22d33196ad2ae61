/*
 * Fallback that DBTClient builds when no implementation loads; onEnterGame only logs the name, and
 * a null name prints as "null".
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;
import com.weltaria.common.utils.DBTLogger;

/**
 * 进入游戏通知的默认实现：未接入对应模块时使用，只打印日志。
 */
@Keep
public class DBTEnterGameManagerTest implements DBTEnterGameManager {

    @Override
    public void onEnterGame(String gameName) {
        log("onEnterGame " + gameName);
    }

    private void log(String message) {
        DBTLogger.LogD(TAG, "test-" + message);
    }
}
