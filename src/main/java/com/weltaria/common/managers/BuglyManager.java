/*
 * Contract for crash reporting that is set up from an Application object; instances come from
 * DBTClient.getManager.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * Bugly 崩溃统计
 */
@Keep
public interface BuglyManager {

    public static final String TAG = "DBT-BuglyManager";

    /** 在应用的 Application 中初始化 Bugly */
    public void init(Application application);
}
