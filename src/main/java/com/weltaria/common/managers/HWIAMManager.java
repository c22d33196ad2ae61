/*
 * Contract with a single SDK initialisation call, obtained through DBTClient.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 华为应用内消息
 */
@Keep
public interface HWIAMManager {

    public static final String TAG = "DBT-HWIAMManager";

    public void initSDK();
}
