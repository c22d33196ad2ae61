/*
 * Contract for crash reporting initialised from an Application; instances come from
 * DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * Firebase 崩溃统计
 */
@Keep
public interface FireCrashManager {

    public static final String TAG = "DBT-FireCrashManager";

    public void init(Application application);
}
