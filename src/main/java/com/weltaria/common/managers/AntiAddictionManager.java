/*
 * Contract with a single call that starts the underage check, plus a shared log tag.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

@Keep
public interface AntiAddictionManager {

    public static final String TAG = "DBT-AntiAddictionManager";


    /**
     * 开启防沉迷
     */
    public void startUnderAgeCheck();
}
