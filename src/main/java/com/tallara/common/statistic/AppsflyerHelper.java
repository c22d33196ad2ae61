/*
 * Static shortcuts that pass AppsFlyer events, including ad-click counts with a label and level,
 * straight to the AppsFlyerManager that DBTClient returns on each call.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;

/**
 * AppsFlyer 事件上报，交给 {@link AppsFlyerManager}。
 */
public class AppsflyerHelper {

    public static void onEvent(String eventName) {
        DBTClient.getManager(AppsFlyerManager.class).onEvent(eventName);
    }

    public static void onEventByAdsClickNum(Context context, String label, int level) {
        DBTClient.getManager(AppsFlyerManager.class).onEventByAdsClickNum(context, label, level);
    }
}
