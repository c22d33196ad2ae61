/*
 * Forwards the request to switch Umeng to manual initialization to the UmengAnalyticManager that
 * DBTClient returns.
 */
package com.tallara.common.statistic;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengAnalyticManager;

/**
 * 友盟统计，交给 {@link UmengAnalyticManager}。
 */
public class UmengHelper {

    /** 欧盟用户：关闭友盟自动初始化 */
    public static void enableManualInitialization() {
        DBTClient.getManager(UmengAnalyticManager.class).enableManualInitialization();
    }
}
