/*
 * Static front for the NDStatisticsAgent singleton: one call loads pending events at start-up,
 * then events and user properties are passed on as JSON text.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.newstatistic.NDStatisticsAgent;

/**
 * 自有统计（ND）的入口，事件与用户属性交给 {@link NDStatisticsAgent} 排队上报。
 */
public class NDStatisticHelper {

    /** 应用启动时调用：读取未上报的事件，不做网络请求（上报在统计初始化后开始） */
    public static void preInitSDK(Context context) {
        NDStatisticsAgent.getInstance().init(context);
    }

    /** 上报事件，json 为事件属性的 JSON 对象文本 */
    public static void onEvent(String eventId, String json) {
        // Every event sent from here is tagged with the agent's TYPE_ND type.
        NDStatisticsAgent.getInstance().onEvent(NDStatisticsAgent.TYPE_ND, eventId, json);
    }

    /** 用户属性值，不存在时为 null */
    public static Object getUserProperty(String name) {
        return NDStatisticsAgent.getInstance().getUserProperty(name);
    }

    /** 合并用户属性（JSON 对象文本）并上报 */
    public static void flushCurrentUserInfo(String json) {
        NDStatisticsAgent.getInstance().setUserProperties(json);
    }
}
