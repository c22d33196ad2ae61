/*
 * Implementation that logs the call under the interface's tag with a "test-" prefix.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

/**
 * @desc WangZhuan渠道号接口
 */

@Keep
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager {
    @Override
    public String getWZChannel() {
        log("getWZChannel");
        // Returns an empty channel string rather than null.
        return "";
    }

    private void log(String message){
        DBTLogger.LogD(WangZhuanChannelManager.TAG,"test-"+message);
    }
}
