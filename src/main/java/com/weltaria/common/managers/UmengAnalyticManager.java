/*
 * Contract with one call that switches analytics to manual initialisation; instances come from
 * DBTClient.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 友盟统计
 */
@Keep
public interface UmengAnalyticManager {

    public static final String TAG = "DBT-UmengAnalyticManager";

    /** 关闭自动初始化，改为用户同意后手动初始化（欧盟用户） */
    public void enableManualInitialization();
}
