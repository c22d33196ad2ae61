/*
 * Implementation whose startUnderAgeCheck only writes a debug log and starts no check.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {

    @Override
    public void startUnderAgeCheck() {
        DBTLogger.LogD( TAG,"Test startUnderAgeCheck");
    }
}
