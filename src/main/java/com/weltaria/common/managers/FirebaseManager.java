/*
 * Contract for reporting a named event; resolved through DBTClient, which falls back to
 * FirebaseManagerTest.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 统计
 */
@Keep
public interface FirebaseManager {

    public static final String TAG = "DBT-FirebaseManager";

    /** 上报一个事件 */
    public void onEvent(String eventName);
}
