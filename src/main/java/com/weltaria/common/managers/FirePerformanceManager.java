/*
 * Contract with a single init call that takes no arguments, resolved through DBTClient.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 性能监控
 */
@Keep
public interface FirePerformanceManager {

    public static final String TAG = "DBT-FirePerformanceManager";

    public void init();
}
