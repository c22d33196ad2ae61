/*
 * Contract for reporting attribution events, obtained through DBTClient.getManager, which falls
 * back to AppsFlyerManagerTest when no implementation loads.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * AppsFlyer 归因统计
 */
@Keep
public interface AppsFlyerManager {

    public static final String TAG = "DBT-AppsFlyerManager";

    /** 上报一个事件 */
    public void onEvent(String eventName);

    /** 上报广告展示/点击次数达到的等级，label 为等级类型，level 为达到的等级 */
    public void onEventByAdsClickNum(Context context, String label, int level);
}
