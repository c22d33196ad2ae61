/*
 * Contract with an initIds setup step taking the Application and a getOAID query; obtained through
 * DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * 移动安全联盟 OAID
 */
@Keep
public interface DBTMiitManager {

    public static final String TAG = "DBT-DBTMiitManager";

    public void initIds(Application application);

    public String getOAID();
}
