/*
 * Contract for starting the push SDK with a Context; callers get an instance from
 * DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 友盟推送
 */
@Keep
public interface UmengPushManager {

    public static final String TAG = "DBT-UmengPushManager";

    public void initPushSdk(Context context);
}
