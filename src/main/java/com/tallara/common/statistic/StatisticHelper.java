/*
 * Central path for new-style events. Both onNewEvent overloads reduce the properties to a plain
 * HashMap and run it through the filter; only then is it sent as JSON to the ND agent, and the
 * same map goes to attribution matching. init() starts attribution and online-time tracking once.
 * The online-time methods build their fixed property maps and go through the same path.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.utils.DBTLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新版事件统计入口：事件先经 {@link StatisticFilter} 过滤（可能补充 total_count 等属性），
 * 通过的事件交给 {@link NDStatisticHelper} 上报，并交给 {@link AttributionEventReport} 做归因匹配。
 */
public class StatisticHelper {

    private static final String TAG = "DBT-StatisticHelper";

    /** 在线时长事件（每次保存在线时长） */
    static final String EVENT_ONLINE_TIME = "app_run";
    /** 在线时长达到配置的里程碑 */
    static final String EVENT_ONLINE_TIME_LEVEL = "app_run_level";

    /**
     * Guarded by the class lock and set before the start-up work, so a second call returns even
     * while the first is still running, and a failed start-up is not retried.
     */
    private static boolean initialized;

    /**
     * 统计初始化（用户同意后由 StatisticUtils.initStatistics 调用）：启动归因配置拉取与在线时长里程碑统计；
     * 重复调用无效果。
     */
    public static void init(Context context) {
        synchronized (StatisticHelper.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        DBTLogger.LogD(TAG, "init");
        AttributionEventReport.getInstance().initAttributionReport();
        new OnLineTimeHelper().registOnlineTimeCallback(context);
    }

    public static void onNewEvent(String eventId, Map<String, Object> properties, int... flags) {
        // A fresh copy lets the filter add or change properties without touching the caller's map;
        // a null map becomes empty.
        HashMap<String, Object> params = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
        // When the filter rejects the event, nothing is sent to either receiver.
        if (!StatisticFilter.getInstance().onNewEventFilter(eventId, params, flags)) {
            DBTLogger.LogD(TAG, "filtered out: " + eventId);
            return;
        }
        // The JSON is built after filtering, so properties that the filter added are included.
        String json = new JSONObject(params).toString();
        DBTLogger.LogD(TAG, "onNewEvent " + eventId + " " + json);
        NDStatisticHelper.onEvent(eventId, json);
        AttributionEventReport.getInstance().onEvent(eventId, params);
    }

    /** json 为事件属性的 JSON 对象文本，无效时按空属性处理 */
    public static void onNewEvent(String eventId, String json, int... flags) {
        HashMap<String, Object> params = new HashMap<>();
        // Null or empty text skips parsing, and the event is sent with no properties.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Nested values are converted, so the filter and attribution see Maps and
                    // Lists instead of org.json types.
                    params.put(key, toPlain(jsonObject.get(key)));
                }
            } catch (JSONException e) {
                DBTLogger.LogE(TAG, "event " + eventId + " params are not a JSON object: " + json);
            }
        }
        onNewEvent(eventId, params, flags);
    }

    /**
     * 在线时长保存
     *
     * @param total    累计在线秒数
     * @param interval 本次新增秒数
     */
    public static void onEventOnLineTime(Long total, int interval) {
        HashMap<String, Object> params = new HashMap<>();
        // total goes in as the boxed Long it was given, null included.
        params.put("total", total);
        params.put("interval", interval);
        // Online-time events are sent without flags.
        onNewEvent(EVENT_ONLINE_TIME, params);
    }

    /** 在线时长达到里程碑，eventId 为配置的事件编号 */
    public static void onEventOnLineTimeNum(int eventId) {
        HashMap<String, Object> params = new HashMap<>();
        // The milestone's event number becomes the level property of one shared event name.
        params.put("level", eventId);
        onNewEvent(EVENT_ONLINE_TIME_LEVEL, params);
    }

    /** org.json 的值转为普通 Java 值（Map / List / null） */
    private static Object toPlain(Object value) throws JSONException {
        // JSONObject.NULL becomes a real null, and nested objects and arrays are converted
        // recursively. Example: {"a":[1,null]} gives a Map whose key a holds the List [1, null].
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans are returned unchanged.
        return value;
    }
}
