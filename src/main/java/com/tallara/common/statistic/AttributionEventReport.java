/*
 * Fetches an encrypted attribution rule set from a config server on a background thread, falls
 * back to the last cached copy when the request or decryption fails, and parses it with Gson into
 * AttributionConfigBean. flatData then indexes each key event's trigger events by event name in
 * flatAttributionMap. Each onEvent call goes through judgeAttributionInEffect, tryPostKeyEvent and
 * safeMatchEvent, which count matching triggers. When all of a key event's triggers reach their
 * counts and its user properties match, attributionAllEventConditionMeet reports it once through
 * postKeyEvent. All progress lives in a SharedPreferences file named after the config's dt, so it
 * survives restarts and is cleared when dt changes.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现自己的归因上报
 */
public class AttributionEventReport {

    /**
     * AES key passed to AESCrypt.decrypt for the server response; if decryption or JSON parsing
     * fails, the cached config is used instead.
     */
    private static final String D_KEY = "REPLACE_WITH_KEY";


    private static final String TAG = "DBT-AttributionEventReport";
    /**
     * Eager singleton; tryPostKeyEvent also locks on this instance, so every counter update is
     * serialized through it.
     */
    private static final AttributionEventReport ourInstance = new AttributionEventReport();
    /**
     * Only a prefix: the real progress file is this name plus the config's dt, giving each config
     * its own file.
     */
    private static final String SP_FILE_NAME = "DBT_ATTRIBUTION_PREFS";
    /**
     * Prefix of every key written to mSp; the storage helpers append a suffix and a trigger or
     * key-event identifier.
     */
    private static final String SP_EVENT_NAME = "DBT_ATTRIBUTION_EVENT";
    /**
     * The parsed config's ver must equal this value, otherwise matchDataStructure rejects the
     * config and disables attribution.
     */
    public static final int VERSION = 1;

    /**
     * Parsed config, set only by matchDataStructure; the size of its data list is the total number
     * of key events that must succeed before everything counts as done.
     */
    private AttributionConfigBean mBean;
    /**
     * Three states: null means not decided yet, so initAttributionReport may fetch again; false
     * means disabled for this process; true means events are matched. An empty config leaves it
     * null.
     */
    private Boolean canExecuteAttribution;

    /**
     * Maps a trigger event name to the key events that still have unmet triggers on that name.
     * Entries shrink as triggers are met. It stays null until flatData runs, and stays null when
     * every attribution is already met.
     */
    private HashMap<String, List<AttributionConfigBean.DataBean>> flatAttributionMap;
    /**
     * Progress store for the current dt. While it is null, every getter returns 0 or false and
     * every setter does nothing.
     */
    private SharedPreferences mSp;

    private AttributionEventReport() {
    }

    public static AttributionEventReport getInstance() {
        return ourInstance;
    }

    /**
     * Starts the one-time config fetch; the outcome arrives later in a Volley listener, and only
     * then can onEvent take effect.
     */
    public void initAttributionReport() {

        // Once a config has been accepted or rejected, later calls return here, so only one fetch
        // runs per decision.
        if (canExecuteAttribution != null) {
            return;
        }

        // Builds and queues the request on the pool from ThreadUtils; the Volley listeners then
        // run the parsing.
        ThreadUtils.getInstance(UserAppHelper.getAppType()).getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // The request payload is only the app key, sent as JSON under _dbt_id.
                    json.put("_dbt_id", UserAppHelper.getUmengAppKey());

                    String message = json.toString();
                    // The JSON is encrypted into ENCODE_DATA, and the MD5 of the plain JSON goes
                    // in as sign, both appended to the query string of a GET request.
                    String encrypt = EncryptUtil.DBT_EasyEncrypt(message);
                    String msgMD5 = EncryptUtil.getMD5String(message);
                    String baseUrl = DBTNetHost.getInstance().getBizHost("bvcfg") + "/DistributeConfigServ/buyConf/selectBuyConf";
                    String url = baseUrl + "?ENCODE_DATA=" + encrypt + "&sign=" + msgMD5;
                    StringRequest request = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    String dtSuccess = "";
                                    if (!TextUtils.isEmpty(response)) {

                                        boolean success = false;
                                        // The body is decrypted first; a body that does not
                                        // decrypt to JSON throws into the catch below, leaving
                                        // success false.
                                        String decrypt = AESCrypt.decrypt(response, D_KEY, "0000000000000000");
                                        try {
                                            JSONObject jsonObject = new JSONObject(decrypt);

                                            // Only code "0000" counts as success; the config
                                            // itself is a JSON string stored under
                                            // paramValueMap.dbt_attribution_config.
                                            if ("0000".equals(jsonObject.get("code"))) {
                                                // 服务器成功返回，直接更新数据
                                                success = true;
                                                jsonObject = (JSONObject) jsonObject.get("paramValueMap");
                                                dtSuccess = jsonObject.getString("dbt_attribution_config");
                                            } else {
                                                success = false;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // 服务器返回的数据异常，兼容使用本地数据
                                        if (!success) {
                                            // On any failure, including a non-"0000" code or a
                                            // missing field, the last good config from the cache
                                            // is used, so a device that once got a config keeps
                                            // working offline.
                                            dtSuccess = SharedPreferencesUtil.getInstance().getString("dbt_Attribution_cache", "");
                                        } else {
                                            // Only a successful fetch overwrites the cache, so a
                                            // bad response never erases a good config.
                                            SharedPreferencesUtil.getInstance().setString("dbt_Attribution_cache", dtSuccess);
                                        }

                                        // 配置数据为空则不解析
                                        if (TextUtils.isEmpty(dtSuccess)) {
                                            DBTLogger.LogD(TAG, "当前未获取到有效配置");
                                        } else {
                                            DBTLogger.LogD(TAG, "获取到有效配置，配置为 = " + dtSuccess);
                                            try {
                                                DBTLogger.LogD(TAG, "即将开始解析数据...");
                                                // matchDataStructure sets canExecuteAttribution
                                                // itself; reaching the catch instead disables
                                                // attribution for this process.
                                                matchDataStructure(dtSuccess);
                                            } catch (Exception ex) {
                                                DBTLogger.LogD(TAG, "Parse data structure fail.");
                                                // A runtime failure while applying the config
                                                // disables matching; Gson syntax errors are handled
                                                // inside matchDataStructure instead.
                                                canExecuteAttribution = false;
                                            }
                                        }

                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Timeout or network error: same fallback as a failed response, using
                            // the cached config if there is one.
                            String dtSuccess = SharedPreferencesUtil.getInstance().getString("dbt_Attribution_cache", "");

                            if (TextUtils.isEmpty(dtSuccess)) {
                                DBTLogger.LogD(TAG, "当前未获取到有效配置");
                            } else {
                                DBTLogger.LogD(TAG, "获取到有效配置，配置为 = " + dtSuccess);
                                try {
                                    DBTLogger.LogD(TAG, "即将开始解析数据...");
                                    matchDataStructure(dtSuccess);
                                } catch (Exception ex) {
                                    DBTLogger.LogD(TAG, "Parse data structure fail.");
                                    canExecuteAttribution = false;
                                }
                            }

                        }
                    }) {
                        @Override
                        protected boolean useFrameworkEncryption() {
                            return true;
                        }
                    };

                    // Tag shared by every request of this class on the Volley queue.
                    request.setTag("AttributionEvent");
                    // 2000 ms timeout, zero retries, zero backoff: a single attempt, after which
                    // the error listener switches to the cache.
                    DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(2000, 0, 0);
                    request.setRetryPolicy(defaultRetryPolicy);

                    VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the key event name to AppsflyerHelper and FirebaseHelper, and to NDStatisticHelper as
     * an attribution_event whose JSON holds the name; the properties argument is not read.
     */
    private void postKeyEvent(String event, HashMap<String, Object> properties) {

        DBTLogger.LogD(TAG, "即将上报关键事件：" + event);
        AppsflyerHelper.onEvent(event);
        FirebaseHelper.onEvent(event);

        JSONObject json = new JSONObject();
        try {
            json.put("name", event);
            NDStatisticHelper.onEvent("attribution_event", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 外部上报埋点事件的入口
     */
    public void onEvent(String event, HashMap<String, Object> properties) {
        // Public entry for every tracked event; nothing happens until a config has been accepted.
        judgeAttributionInEffect(event, properties);
    }


    /**
     * 判断配置数据是否已经被解析，如果解析完毕，才开始准备找对应的事件类型处理
     */
    private void judgeAttributionInEffect(String event, HashMap<String, Object> properties) {
        // Events arriving before the config is parsed, or after it was rejected, are dropped and
        // never counted later.
        if (!isAttributionInEffect()) {
            return;
        }

        // Copies the caller's properties so the extra keys below do not leak into the caller's
        // map.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(properties);

        // Adds launch days and app version as properties, so trigger args can compare against them
        // like any event property.
        params.put("_day", BaseActivityHelper.getLauncherDays(UserAppHelper.curApp()));
        params.put("_app_ver", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        tryPostKeyEvent(event, params);
    }

    /**
     * 尝试上报事件，如果事件类型 包含在 关键事件 event 中
     */
    private void tryPostKeyEvent(String event, HashMap<String, Object> properties) {
        // Null when the config has not been flattened or all attributions were already met; either
        // way there is nothing to match.
        if (flatAttributionMap == null) {
            return;
        }

        // Cheap filter: only event names that are still triggers of an unmet key event go on to
        // the locked matching.
        if (!flatAttributionMap.containsKey(event)) {
            return;
        }

        if (DBTLogger.isShowLog()) {
            try {
                // Pretty-prints the properties only when logging is on; a parsing failure is
                // caught and only logged.
                DBTLogger.LogD(TAG, "当前即将匹配的事件为: " + event + " 属性为\n" + new JSONObject(properties.toString()).toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Counter reads and writes and removals from flatAttributionMap and its lists happen
            // under this lock, so two events on different threads cannot both read the same count
            // and lose an increment.
            synchronized (ourInstance) {
                safeMatchEvent(event, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogD(TAG, "安全事件匹配失败");
        }


    }

    /**
     * For one incoming event, walks every key event that uses it as a trigger and counts each
     * trigger whose args match. Met triggers, and then finished key events, are dropped from the
     * shared lists so later events skip them. When a key event's last trigger is met, it goes on
     * to the user-property check and reporting.
     */
    private void safeMatchEvent(String event, HashMap<String, Object> properties) {
        List<AttributionConfigBean.DataBean> dataBeans = flatAttributionMap.get(event);
        if (dataBeans == null) {
            // An entry whose list is null is removed, so later lookups stop at containsKey.
            DBTLogger.LogD(TAG, "当前事件归因值不存在或者已经满足所有需要归因的关键事件条件");
            flatAttributionMap.remove(event);
            return;
        }


        List<AttributionConfigBean.DataBean> needRemoveDataMap = null;
        List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> needRemoveEvents;

        for (AttributionConfigBean.DataBean dataBean : dataBeans) {

            // dataMap, built by flatData, holds only this key event's triggers, grouped by event
            // name.
            boolean cantainsKey = dataBean.getDataMap().get(event) != null;
            if (!cantainsKey) {
                continue;
            }

            // 存在事件. 然后查找事件是否已经达到监听条件
            String attributionEventKey = dataBean.getKey_event();
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> eventsBeans = dataBean.getDataMap().get(event);
            if (eventsBeans == null) {
                continue;
            }

            needRemoveEvents = null;

            // Iterates a copy; met triggers are collected in needRemoveEvents and removed from the
            // real list after the loop.
            ArrayList<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> eventsBeans1 = new ArrayList<>(eventsBeans);
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean eventCondition : eventsBeans1) {

                // 特定触发事件的计数条件
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean event_condition = eventCondition.getEvent_condition();

                String key_type = event_condition.getType();
                // Storage key built in flatData as key_event + event_name + index; it names the
                // trigger's counter and meet flag in mSp.
                String eventKey = eventCondition.getEventStorageKey();
                // A trigger already flagged, perhaps in an earlier run, is never counted again.
                boolean isAttributionSuccess = getMeetFlag(eventKey);
                if (isAttributionSuccess) {
                    continue;
                }
                Integer key_count = null;
                try {
                    // The trigger's value is its required count; a non-numeric value leaves
                    // key_count null, which routes the trigger to the invalid branch below.
                    key_count = Integer.parseInt(event_condition.getValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                boolean countValid = true;
                if (key_count == null) {
                    countValid = false;
                }

                // 计数型事件且计数值有效
                if (!TextUtils.isEmpty(key_type) && "count".equals(key_type) && countValid) {

                    // args are the property conditions; all must match for this event to count.
                    List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans = eventCondition.getArgs();

                    // 如果所有属性数量不足，直接忽略当前事件
                    if (argsBeans == null || properties.size() < argsBeans.size()) {
                        // A trigger with no args list is skipped. So is an event with fewer
                        // properties than args, counting the added _day and _app_ver, since it
                        // cannot satisfy them all.
                        continue;
                    }

                    if (matchEventProperties(argsBeans, properties)) {

                        if (getMeetFlag(eventKey)) {
                            DBTLogger.LogD(TAG, "已经满足条件，直接下一个");
                            continue;
                        }

                        // Example: value "3" means the third matching event returns curCount 3,
                        // and 3 >= 3 marks the trigger met. If mSp is null the count stays 0 and
                        // the trigger can never be met.
                        int curCount = increaseCount(eventKey, key_count);
                        if (curCount >= key_count) {

                            // 当前触发事件已经达到触发条件
                            setMeetFlag(eventKey);

                            // Collected rather than removed at once because the copy is being
                            // iterated.
                            if (needRemoveEvents == null) {
                                needRemoveEvents = new ArrayList<>();
                            }
                            needRemoveEvents.add(eventCondition);

                            // 计算关键事件中的所有触发事件是否已经全部达到触发次数，如果全部达到，则标记当前关键事件的归因关键已经合法，后续不再执行当前事件归因的次数判断
                            int eventConditionSize = dataBean.getConditions().getEvents().size();
                            int conditionMeetCount = increaseConditionMeet(attributionEventKey, dataBean.getConditions().getEvents().size());

                            if (conditionMeetCount >= eventConditionSize) {
                                setEventConditionMeetFlag(attributionEventKey);

                                // 直接尝试上报当前归因数据
                                setAttributionMeetState(attributionEventKey, 1);
                                // State 1 is written before the user-property check, so if the
                                // user properties do not match yet, flatData on a later start sees
                                // state 1 and retries just that check.
                                attributionAllEventConditionMeet(attributionEventKey, dataBean.getUser_property());

                            }
                        }
                    } else {
                        DBTLogger.LogD(TAG, "属性匹配失败，Key Event = " + attributionEventKey);
                    }

                } else {
                    // A trigger that is not of type "count" or has no numeric value is flagged
                    // met, so it is skipped from now on without adding to the key event's met
                    // count.
                    DBTLogger.LogD(TAG, "当前触发事件配置的数据结构不满足要求，conditionType = " + key_type + "；count = " + event_condition.getValue());
                    setMeetFlag(eventKey);
                }

            }

            // 从dataBean中移除 触发条件全部已经满足的eventBeans
            if (needRemoveEvents != null) {
                // Removes from the list held in dataMap, not the copy, so later events no longer
                // see met triggers.
                eventsBeans.removeAll(needRemoveEvents);
            }

            // 循环事件之后，如果发现没有event任何事件类型，直接从数据结构中移除dataBean，不再处理
            if (eventsBeans.size() == 0) {
                // A key event with no triggers left on this event name is dropped from the list
                // for this event only; it may still be listed under other names.
                if (needRemoveDataMap == null) {
                    needRemoveDataMap = new ArrayList<>();
                }
                needRemoveDataMap.add(dataBean);
            }

        }

        // flat 数据从当前 事件 event 中移除所有已经达到条件的 关键事件
        if (needRemoveDataMap != null && flatAttributionMap.containsKey(event)) {
            // dataBeans is the list stored in flatAttributionMap; once it is empty the whole entry
            // goes, and tryPostKeyEvent rejects this event name early.
            dataBeans.removeAll(needRemoveDataMap);
            if (dataBeans.size() == 0) {
                DBTLogger.LogD(TAG, "当前事件 event = " + event + " 相关的关键事件的触发条件已经全部满足.");
                flatAttributionMap.remove(event);
            }
        }
    }

    /**
     * 当前事件map 中的事件元素触发到条件之后，执行此方法
     */
    private void attributionAllEventConditionMeet(String key_event, List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> userArgsBeans) {

        // 匹配用户属性
        if (matchUserProperties(userArgsBeans)) {

            // 标记当前关键事件已经符合全部条件，用户数据也已经符合到关键事件中所要求的属性限制条件，准备上报当前归因成功的关键事件
            setAttributionMeetState(key_event, 2);

            // 匹配当前归因上报事件个数是否达到要求的数量
            int totalAttributionEvents = mBean.getData().size();
            // One counter is shared by all key events. Example: with three key events in data, the
            // third successful report returns 3, and 3 >= 3 marks everything done.
            int attributionAllValid = setIncreaseAttribution(totalAttributionEvents);

            // 上报当前满足条件的 key_event
            postKeyEvent(key_event, null);

            // 所有要上报的归因事件全部成功，后续不再做任何判断处理
            if (attributionAllValid >= totalAttributionEvents) {
                // This flag makes flatData leave flatAttributionMap null on every later start, so
                // nothing is matched again.
                setAllAttributionMeet();
            }
        }

    }


    /**
     * 从触发事件中匹配属性是否满足条件
     */
    private boolean matchEventProperties(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans, Map<String, Object> properties) {
        // Every arg must pass (logical AND); any exception, such as a missing comparator or a
        // value BigDecimal cannot parse, makes the whole match fail.
        try {

            BigDecimal key_count;
            BigDecimal cur_count;

            // 属性列表都命中
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean bean : argsBeans) {
                String key_property_name = bean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean comparator = bean.getComparator();
                String attribute_type = comparator.getType();
                String attribute_operator = comparator.getOperator();
                // String.valueOf turns a null into the text "null", which the next checks use to
                // detect missing values.
                String value1 = String.valueOf(comparator.getValue());

                String value2 = String.valueOf(properties.get(key_property_name));

                // An expected value and a property that are both missing count as a pass; a
                // missing property with an expected value fails.
                if ("null".equals(value2) && "null".equals(value1)) continue;
                if ("null".equals(value2)) return false;

                // 数字型属性
                if ("number".equals(attribute_type)) {

                    // Compared with BigDecimal.compareTo, so "3" and "3.0" are equal. Example:
                    // ">=" with value "5" and a property of 7 gives 7 vs 5 → 1, a pass.
                    key_count = new BigDecimal(value1);
                    cur_count = new BigDecimal(value2);
                    if ("=".equals(attribute_operator)) {
                        if (cur_count.compareTo(key_count) != 0) return false;
                    } else if (">=".equals(attribute_operator)) {
                        if (cur_count.compareTo(key_count) < 0) return false;
                    } else {
                        // Number comparisons support only "=" and ">="; any other operator fails
                        // the match.
                        return false;
                    }

                } else if ("string".equals(attribute_type)) {

                    // Strings support only "e" (equal) and "ne" (not equal), compared as exact
                    // text.
                    if ("e".equals(attribute_operator)) {
                        if (!value2.equals(value1)) return false;
                    } else if ("ne".equals(attribute_operator)) {
                        if (value2.equals(value1)) return false;
                    } else {
                        return false;
                    }

                } else {
                    // A type other than "number" or "string" fails the match.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 匹配用户属性
     */
    private boolean matchUserProperties(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans) {

        // A key event without user_property has no user condition, so it passes.
        if (argsBeans == null) {
            return true;
        }

        try {

            BigDecimal key_count;
            BigDecimal cur_count;

            // 属性列表都命中
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean bean : argsBeans) {
                String key_property_name = bean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean comparator = bean.getComparator();
                String attribute_type = comparator.getType();
                String attribute_operator = comparator.getOperator();
                String value1 = String.valueOf(comparator.getValue());

                // Same rules as matchEventProperties, but values come from
                // NDStatisticHelper.getUserProperty instead of the event.
                String value2 = String.valueOf(NDStatisticHelper.getUserProperty(key_property_name));

                if ("null".equals(value2) && "null".equals(value1)) continue;
                if ("null".equals(value2)) return false;

                // 数字型属性
                if ("number".equals(attribute_type)) {

                    key_count = new BigDecimal(value1);
                    cur_count = new BigDecimal(value2);
                    if ("=".equals(attribute_operator)) {
                        if (cur_count.compareTo(key_count) != 0) return false;
                    } else if (">=".equals(attribute_operator)) {
                        if (cur_count.compareTo(key_count) < 0) return false;
                    } else {
                        return false;
                    }

                } else if ("string".equals(attribute_type)) {

                    if ("e".equals(attribute_operator)) {
                        if (!value2.equals(value1)) return false;
                    } else if ("ne".equals(attribute_operator)) {
                        if (value2.equals(value1)) return false;
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    //--------------------------------------------- 数据操作集合开始 -------------------------------------------------

    private boolean isAttributionInEffect() {
        // Null, meaning no decision yet, counts as off.
        return canExecuteAttribution == null ? false : canExecuteAttribution;
    }

    /**
     * Applies a config string. It rejects a null result or a wrong ver. It resets stored progress
     * when the dt changes, opens the progress file for the current dt, flattens the data, and only
     * then enables matching.
     */
    private void matchDataStructure(String dt) {

        if (!TextUtils.isEmpty(dt)) {
            try {
                // An empty dt skips parsing and leaves mBean as it was; a syntax error returns
                // before any state changes, leaving canExecuteAttribution null.
                mBean = new Gson().fromJson(dt, AttributionConfigBean.class);
            } catch (JsonSyntaxException e) {
                DBTLogger.LogD(TAG, "解析归因配置数据失败.");
                return;
            }
        }
        DBTLogger.LogD(TAG, "解析数据成功");

        if (DBTLogger.isShowLog()) {
            if (!TextUtils.isEmpty(dt)) {
                try {
                    DBTLogger.LogD(TAG, "当前数据为=\n" + new JSONObject(dt).toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // The dt saved by the previous accepted config; empty means none was stored or it was
            // erased.
            String currentDateRecord = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "dbt_attribution_config_dt", "");
            if (!TextUtils.isEmpty(currentDateRecord)) {
                // Opens the previous file first, so eraseLocalConfig below clears the old progress
                // rather than the new file.
                mSp = UserAppHelper.curApp().getSharedPreferences(SP_FILE_NAME + currentDateRecord, Context.MODE_PRIVATE);
            }

            if (mBean == null) {
                // With no config, stored progress and the saved dt are both cleared and
                // attribution is turned off.
                eraseLocalConfig(currentDateRecord);
                eraseDateVersion();
                canExecuteAttribution = false;
            } else {
                // A wrong ver clears old progress but keeps the saved dt.
                if (mBean.getVer() != VERSION) {
                    eraseLocalConfig(currentDateRecord);
                    DBTLogger.LogD(TAG, "数据结构版本不匹配...");
                    canExecuteAttribution = false;
                } else {

                    // First accepted config: only the dt is recorded, since there is no old
                    // progress to clear.
                    if (TextUtils.isEmpty(currentDateRecord)) {
                        updateDateVersion(mBean.getDt());
                        DBTLogger.LogD(TAG, "本地日期版本不存在，更新本地存储的日期版本  Date Version = " + mBean.getDt());
                    } else {
                        // A new dt means a new rule set: old counters are cleared and the new dt
                        // is saved, so counting starts from zero.
                        if (!currentDateRecord.equals(mBean.getDt())) {
                            eraseLocalConfig(currentDateRecord);
                            updateDateVersion(mBean.getDt());
                            DBTLogger.LogD(TAG, "本地日期版本和配置版本不一致，更新为线上的日期版本 = " + mBean.getDt());
                        }
                    }

                    // From here on every counter and flag is read from and written to the file for
                    // this dt.
                    mSp = UserAppHelper.curApp().getSharedPreferences(SP_FILE_NAME + mBean.getDt(), Context.MODE_PRIVATE);

                    // 展平配置数据
                    flatData();
                    // Set only after flattening, so matching never sees a half-built map from this
                    // path.
                    canExecuteAttribution = true;
                }

            }
        }
    }

    /**
     * 将所有数据展平到 现有的数据结构中
     */
    private void flatData() {
        // Builds flatAttributionMap and each DataBean's dataMap from mBean. It skips key events
        // already reported, retries those waiting only on user properties, and leaves out triggers
        // already met in earlier runs.
        DBTLogger.LogD(TAG, "即将展平数据...");

        // Everything was reported before, so the map stays null and all later events are ignored.
        if (getAllAttributionMeet()) {
            DBTLogger.LogD(TAG, "当前所有归因条件已经满足，直接返回");
            return;
        }

        flatAttributionMap = new HashMap<>();

        try {
            for (AttributionConfigBean.DataBean bean : mBean.getData()) {

                // 关键事件已经归因成功，直接跳过，不处理后续事件元素的本地缓存创建
                int attributionEventMeet = getAttributionMeet(bean.getKey_event());

                // 所有归因条件已经满足
                if (attributionEventMeet == 2) {
                    // State 2: reported already, so no triggers are indexed for it.
                    DBTLogger.LogD(TAG, "当前归因条件已经满足，直接返回 key event == " + bean.getKey_event());
                    continue;
                }

                // 关键事件的归因已经满足条件，准备判断用户属性，尝试直接上报
                else if (attributionEventMeet == 1) {
                    DBTLogger.LogD(TAG, "当前归因条件已经满足，需要判断用户属性并尝试上报。 key event == " + bean.getKey_event());
                    // State 1: all triggers were met earlier; only the user-property check and
                    // report are tried again, and no triggers are indexed.
                    attributionAllEventConditionMeet(bean.getKey_event(), bean.getUser_property());
                } else {
                    // 如果当前关键事件没有被归因成功，则判断事件组中的事件元素是否存在被归因成功的状态，否则， 继续执行展平操作
                    for (int i = 0; i < bean.getConditions().getEvents().size(); i++) {
                        AttributionConfigBean.DataBean.ConditionsBean.EventsBean eventsBean = bean.getConditions().getEvents().get(i);
                        String eventKey = eventsBean.getEvent_name();
                        // Example: key_event "pay" with trigger "level_up" at index 0 gives
                        // "paylevel_up0"; the index keeps two triggers on the same event name
                        // apart.
                        String eventStorageKey = bean.getKey_event() + eventKey + i;
                        eventsBean.setEventStorageKey(eventStorageKey);

                        // 当前事件元素已被归因成功，直接跳过
                        if (getMeetFlag(eventStorageKey)) {
                            DBTLogger.LogD(TAG, "当前归因条件已经满足，直接返回 key == " + eventStorageKey);
                            continue;
                        }

                        // Creates the list for a new event name so several key events can share
                        // one trigger name.
                        if (!flatAttributionMap.containsKey(eventKey)) {
                            flatAttributionMap.put(eventKey, new ArrayList<>());
                        }

                        List<AttributionConfigBean.DataBean> dataList = flatAttributionMap.get(eventKey);
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                            flatAttributionMap.put(eventKey, dataList);
                        }

                        // A key event with several triggers on the same name is listed only once
                        // per name.
                        if (!dataList.contains(bean)) {
                            dataList.add(bean);
                        }

                        // dataMap is not read from the config; it is created here on first use and
                        // filled per event name.
                        HashMap<String, List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean>> existDataMap = bean.getDataMap();
                        if (existDataMap == null) {
                            existDataMap = new HashMap<>();
                            bean.setDataMap(existDataMap);
                        }

                        List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> list = existDataMap.get(eventKey);
                        if (list == null) {
                            list = new ArrayList<>();
                            existDataMap.put(eventKey, list);
                        }
                        // Each trigger goes under its own event name, so safeMatchEvent can fetch
                        // just the triggers an event affects.
                        list.add(eventsBean);
                    }
                }

            }
            DBTLogger.LogD(TAG, "展平数据成功");
        } catch (Exception e) {
            // A failure part way through leaves the entries built so far in place.
            DBTLogger.LogD(TAG, "展平数据失败");
            e.printStackTrace();
        }
    }


    /**
     * 查询当前归因事件上报的累计触发数量
     */
    private int getIncreaseCount(String event_key) {
        // Reads the counter stored under SP_EVENT_NAME + storage key; 0 when unset or when no
        // progress file is open.
        if (mSp != null) {
            return mSp.getInt(SP_EVENT_NAME + event_key, 0);
        } else {
            return 0;
        }
    }


    /**
     * 叠加当前归因关键事件的触发事件的累积触发数
     *
     * @return 当前元素的累计触发数
     */
    private int increaseCount(String event, int key_count) {
        // Read, add one, then write with apply(). Read-modify-write is not atomic here, so callers
        // go through the lock in tryPostKeyEvent; key_count is only used for the log.
        if (mSp != null) {
            int afterIncrease = getIncreaseCount(event) + 1;
            String spEventName = SP_EVENT_NAME + event;
            mSp.edit().putInt(spEventName, afterIncrease).apply();
            DBTLogger.LogD(TAG, "当前归因事件有触发事件计数，" + event + "= (" + afterIncrease + "/" + key_count + ")");
            return afterIncrease;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前 归因事件I中包含的触发事件是否被归因成功
     */
    private boolean getMeetFlag(String event_key) {
        // Trigger-met flag stored under the "_MEET_" key; false by default.
        if (mSp != null) {
            return mSp.getBoolean(SP_EVENT_NAME + "_MEET_" + event_key, false);
        }
        return false;
    }

    /**
     * 记录当前 归因事件I 中包含的触发事件被归因成功
     */
    private void setMeetFlag(String event_key) {
        // Sets the trigger-met flag that safeMatchEvent and flatData check before counting.
        if (mSp != null) {
            DBTLogger.LogD(TAG, "当前归因条件触发事件已经满足， key == " + event_key);
            mSp.edit().putBoolean(SP_EVENT_NAME + "_MEET_" + event_key, true).apply();
        }
    }

    /**
     * 记录当前 归因事件I中包含的触发事件中已经被归因成功 数量
     */
    private int increaseConditionMeet(String key_event, int totalEventCondition) {
        // Counts met triggers per key event under the "_COUNT_" key; safeMatchEvent compares the
        // result with the number of triggers.
        if (mSp != null) {
            String keyName = SP_EVENT_NAME + "_COUNT_" + key_event;
            int count = mSp.getInt(keyName, 0);
            count++;
            mSp.edit().putInt(keyName, count).apply();
            DBTLogger.LogD(TAG, "当前归因事件满足，增加计数 ，" + key_event + "= (" + count + "/" + totalEventCondition + ")");
            return count;
        }
        return 0;
    }

    /**
     * 当前归因事件I中包含的触发事件中已经被归因成功 数量 标记
     */
    private void setEventConditionMeetFlag(String key_event) {
        // Stores a per-key-event flag under the "_CONDITION_MEET_" key.
        if (mSp != null) {
            DBTLogger.LogD(TAG, "当前归因条件已经满足， key_event == " + key_event);
            mSp.edit().putBoolean(SP_EVENT_NAME + "_CONDITION_MEET_" + key_event, true).apply();
        }
    }

    /**
     * 获取当前已满足的归因事件数量
     */
    private int getIncreaseAttribution() {
        // Number of key events reported so far, shared across all key events of this dt.
        if (mSp != null) {
            return mSp.getInt(SP_EVENT_NAME + "ATTRIBUTION_COUNT", 0);
        }
        return 0;
    }

    /**
     * 累加已满足的归因事件数量
     *
     * @param attributionMeetNum 当前需要的所有归因关键事件上报的总数
     */
    private int setIncreaseAttribution(int attributionMeetNum) {
        // Adds one to the reported count and returns the new total; the argument only feeds the
        // log.
        if (mSp != null) {

            int afterIncrease = getIncreaseAttribution() + 1;
            mSp.edit().putInt(SP_EVENT_NAME + "ATTRIBUTION_COUNT", afterIncrease).apply();
            DBTLogger.LogD(TAG, "当前归因事件满足计数 ，" + "= (" + afterIncrease + "/" + attributionMeetNum + ")");
            return afterIncrease;
        }
        return 0;
    }

    /**
     * 获取当前归因关键事件的满足状态
     */
    private int getAttributionMeet(String key_event) {
        // State per key event: 0 in progress, 1 all triggers met but not yet reported, 2 reported.
        if (mSp != null) {
            return mSp.getInt(SP_EVENT_NAME + "_ATTRIBUTION_MEET" + key_event, 0);
        } else {
            return 0;
        }
    }

    /**
     * 获取所有归因关键事件是否已经归因成功
     */
    private boolean getAllAttributionMeet() {
        // Checked by flatData first; true stops all indexing for this dt.
        if (mSp != null) {
            return mSp.getBoolean(SP_EVENT_NAME + "_ALL_ATTRIBUTION_MEET", false);
        } else {
            return false;
        }
    }

    /**
     * 设置当前关键事件的满足状态
     */
    private void setAttributionMeetState(String key_event, int data) {
        // Stores state 1 or 2 for flatData to read on later starts.
        if (mSp != null) {
            mSp.edit().putInt(SP_EVENT_NAME + "_ATTRIBUTION_MEET" + key_event, data).apply();
        }
    }

    /**
     * 设置所有归因关键事件均已经归因成功
     */
    private void setAllAttributionMeet() {
        // Final flag for the current dt; a new dt opens a fresh file, where it is false.
        if (mSp != null) {
            mSp.edit().putBoolean(SP_EVENT_NAME + "_ALL_ATTRIBUTION_MEET", true).apply();
            DBTLogger.LogD(TAG, "当前所有归因事件均已经满足，后续不再上报");
        }
    }

    /**
     * Clears every key in the file mSp points to at call time. It does nothing when no dt was
     * stored or no file is open.
     */
    private void eraseLocalConfig(String currentDateRecord) {
        DBTLogger.LogD(TAG, "清除本地日期版本数据 ...");
        if (TextUtils.isEmpty(currentDateRecord)) {
            return;
        }
        if (mSp == null) {
            return;
        }

        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        editor.apply();
        DBTLogger.LogD(TAG, "清除本地日期版本数据成功.");

    }

    /**
     * Stores an empty dt, which the next matchDataStructure treats as no stored dt.
     */
    private void eraseDateVersion() {
        updateDateVersion("");
    }

    /**
     * A null dt is ignored; any other value, including empty, replaces the saved dt.
     */
    private void updateDateVersion(String dt) {
        if (dt == null) {
            return;
        }
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "dbt_attribution_config_dt", dt);
    }

    //--------------------------------------------- 数据操作集合结束 -------------------------------------------------


    @Keep
    static class AttributionConfigBean {

        /**
         * Must equal VERSION to be accepted.
         */
        private int ver;
        /**
         * Names the progress file; a change of dt resets all progress.
         */
        private String dt;

        /**
         * One entry per key event; its size is the total needed for setAllAttributionMeet.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public String getDt() {
            return dt;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        /**
         * One key event: its name, the user properties that must match, and the trigger events
         * that must all reach their counts.
         */
        @Keep
        public static class DataBean {
            private String key_event;
            private List<ConditionsBean.EventsBean.ArgsBean> user_property;
            private ConditionsBean conditions;

            /**
             * Filled by flatData: event name to this key event's remaining triggers on that name;
             * safeMatchEvent removes met ones.
             */
            private HashMap<String, List<ConditionsBean.EventsBean>> dataMap;

            public HashMap<String, List<ConditionsBean.EventsBean>> getDataMap() {
                return dataMap;
            }

            public void setDataMap(HashMap<String, List<ConditionsBean.EventsBean>> dataMap) {
                this.dataMap = dataMap;
            }

            public String getKey_event() {
                return key_event;
            }

            public void setKey_event(String key_event) {
                this.key_event = key_event;
            }

            public List<ConditionsBean.EventsBean.ArgsBean> getUser_property() {
                return user_property;
            }

            public void setUser_property(List<ConditionsBean.EventsBean.ArgsBean> user_property) {
                this.user_property = user_property;
            }

            public ConditionsBean getConditions() {
                return conditions;
            }

            public void setConditions(ConditionsBean conditions) {
                this.conditions = conditions;
            }

            /**
             * Wraps the trigger list; its size is how many triggers must be met.
             */
            @Keep
            public static class ConditionsBean {
                private List<EventsBean> events;

                public List<EventsBean> getEvents() {
                    return events;
                }

                public void setEvents(List<EventsBean> events) {
                    this.events = events;
                }

                /**
                 * One trigger: an event name, a count condition and property args.
                 */
                @Keep
                public static class EventsBean {

                    /**
                     * Set by flatData before matching; safeMatchEvent needs it for counters and
                     * flags.
                     */
                    private String eventStorageKey;

                    private String event_name;

                    /**
                     * Must have type "count" and a numeric value to be counted.
                     */
                    private EventConditionBean event_condition;
                    /**
                     * Property conditions for this trigger; null makes safeMatchEvent skip it.
                     */
                    private List<ArgsBean> args;

                    public String getEventStorageKey() {
                        return eventStorageKey;
                    }

                    public void setEventStorageKey(String eventStorageKey) {
                        this.eventStorageKey = eventStorageKey;
                    }

                    public String getEvent_name() {
                        return event_name;
                    }

                    public void setEvent_name(String event_name) {
                        this.event_name = event_name;
                    }

                    public List<ArgsBean> getArgs() {
                        return args;
                    }

                    public void setArgs(List<ArgsBean> args) {
                        this.args = args;
                    }

                    public EventConditionBean getEvent_condition() {
                        return event_condition;
                    }

                    public void setEvent_condition(EventConditionBean event_condition) {
                        this.event_condition = event_condition;
                    }

                    /**
                     * One property condition: the property name and the comparator to apply.
                     */
                    @Keep
                    public static class ArgsBean {

                        private String name;
                        private EventConditionBean comparator;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public EventConditionBean getComparator() {
                            return comparator;
                        }

                        public void setComparator(EventConditionBean comparator) {
                            this.comparator = comparator;
                        }
                    }

                    /**
                     * Shared shape: for a trigger, type "count" and value the count; for a
                     * comparator, type "number" or "string", with operator and the expected value.
                     */
                    @Keep
                    public static class EventConditionBean {
                        private String value;
                        private String type;
                        private String operator;

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public String getOperator() {
                            return operator;
                        }

                        public void setOperator(String operator) {
                            this.operator = operator;
                        }
                    }
                }
            }
        }
    }
}
