/*
 * Routes statistics calls to the agents behind them: BuglyManager setup through DBTClient,
 * start-up of NDStatisticsAgent and StatisticHelper, legacy key-value events to DBTStatisticsAgent
 * and new events to StatisticHelper. It also keeps a next-day retention event, using two
 * preference keys to remember the first launch day and whether the event went out.
 */
package com.weltaria.common.utils;

import android.app.Application;
import android.content.Context;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

/**
 * 统计的统一入口：初始化、旧版 key-value 事件与新版事件。
 */
public class StatisticUtils {

    private static final String TAG = "DBT-StatisticUtils";

    /** 次日启动事件 */
    private static final String EVENT_NEXT_DAY_START = "next_day_start";
    private static final String SP_KEY_FIRST_LAUNCH_DAY = "dbt_first_launch_day";
    private static final String SP_KEY_NEXT_DAY_START_SENT = "dbt_next_day_start_sent";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** 初始化 Bugly 崩溃统计 */
    public static void initBuglyStatic(Application application) {
        DBTClient.getManager(BuglyManager.class).init(application);
    }

    /**
     * 初始化统计（调用时机由 StatisticInitTask 按用户同意情况决定）：开始上报已排队的事件，
     * 并启动归因与在线时长里程碑统计。
     *
     * @param executor 统计上报组装数据所用的线程池
     */
    public static void initStatistics(Application application, ExecutorService executor) {
        DBTLogger.LogD(TAG, "initStatistics");
        NDStatisticsAgent.getInstance().start(application, executor);
        StatisticHelper.init(application);
    }

    /**
     * 首次启动后的第二个自然日内首次启动时上报一次 next_day_start；首次调用记录首次启动日。
     */
    public static void onEventNextDayStart(Context context) {
        long today = localDay(System.currentTimeMillis());
        long firstDay = SharedPreferencesUtil.getInstance().getLong(context, SP_KEY_FIRST_LAUNCH_DAY, -1L);
        // -1 marks a first run: the current day is stored and nothing is sent, so the earliest
        // possible report is on a later day.
        if (firstDay < 0) {
            SharedPreferencesUtil.getInstance().setLong(context, SP_KEY_FIRST_LAUNCH_DAY, today);
            return;
        }
        // Only a difference of exactly 1 counts: first launch on local day 100 and a return on day
        // 101 sends the event, while a first return on day 102 never does. The flag is stored
        // before sending, so later launches that day skip it.
        if (today - firstDay == 1 && !SharedPreferencesUtil.getInstance().getBoolean(context, SP_KEY_NEXT_DAY_START_SENT, false)) {
            SharedPreferencesUtil.getInstance().setBoolean(context, SP_KEY_NEXT_DAY_START_SENT, true);
            onNewEvent(EVENT_NEXT_DAY_START, new HashMap<String, Object>());
        }
    }

    /** 旧版 key-value 事件 */
    public static void onEvent(String key, String value) {
        DBTStatisticsAgent.instance().onEvent(key, value);
    }

    public static void onNewEvent(String eventId, Map<String, Object> params, int[] flags) {
        StatisticHelper.onNewEvent(eventId, params, flags);
    }

    public static void onNewEvent(String eventId, Map<String, Object> params) {
        StatisticHelper.onNewEvent(eventId, params);
    }

    /** 本地时区的自然日序号 */
    private static long localDay(long timeMs) {
        // Adding the zone offset at that instant, daylight saving included, before dividing makes
        // day boundaries fall at local midnight: at UTC+8, 57,600,000 ms (16:00 UTC on day 0) plus
        // 28,800,000 gives 86,400,000, so local day 1.
        return (timeMs + TimeZone.getDefault().getOffset(timeMs)) / DAY_MS;
    }
}
