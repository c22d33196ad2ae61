/*
 * Contract with an init step and a per-key string lookup; resolved through DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 远程配置
 */
@Keep
public interface FireconfigManager {

    public static final String TAG = "DBT-FireconfigManager";

    public void init();

    public String getFireConfigValue(String key);
}
