/*
 * Implementation that only logs each call under AliDunManager.TAG with a "test-" prefix and never
 * starts any security SDK.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

/**
 * @desc 阿里盾相关接口
 */

@Keep
public class AliDunManagerTest implements AliDunManager {

    @Override
    public void initApplication(Context context) {
        log("initApplication");
    }

    @Override
    public void init(Context ctx) {
        log("init");
    }

    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        // Returns an empty string rather than null, so callers always get a non-null session
        // value.
        return "";
    }

    /**
     * Every message is written as "test-" followed by the method name.
     */
    private void log(String message){
        DBTLogger.LogD(AliDunManager.TAG,"test-"+message);
    }
}
