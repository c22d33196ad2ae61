/*
 * Contract for setting up exception reporting from the Application with a DSN string; resolved
 * through DBTClient.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * Sentry 异常统计
 */
@Keep
public interface SentryManager {

    public static final String TAG = "DBT-SentryManager";

    public void init(Application application, String dsn);
}
