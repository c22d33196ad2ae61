/*
 * Contract for starting the identity verification check from an Activity, resolved through
 * DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.support.annotation.Keep;

/**
 * 实名认证
 */
@Keep
public interface CertificationManager {

    public static final String TAG = "DBT-CertificationManager";

    public void startCheck(Activity activity);
}
