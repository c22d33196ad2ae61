/*
 * Forwards legacy key-value events to the new statistics agent. Events that arrive before startRun
 * are queued under the instance lock. startRun sets running, takes a copy of the queue,
 * initialises NDStatisticsAgent and then sends the copy. All sending happens outside the lock.
 */
package com.weltaria.common.statistic;

import android.content.Context;

import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.utils.DBTLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版 key-value 统计。{@link #startRun(Context)} 之前的事件先暂存，之后与新版事件
 * 一起经 {@link NDStatisticsAgent} 上报（type 为 {@link NDStatisticsAgent#TYPE_DBT}，
 * id 为 key，params 为 {"value": value}）。
 */
public class DBTStatisticsAgent {

    private static final String TAG = "DBT-StatisticsAgent";
    private static final DBTStatisticsAgent ourInstance = new DBTStatisticsAgent();

    private final List<String[]> pendingEvents = new ArrayList<>();
    private boolean running;

    private DBTStatisticsAgent() {
    }

    public static DBTStatisticsAgent instance() {
        return ourInstance;
    }

    /** 开始本次运行的统计，送出暂存的事件；重复调用无效果 */
    public void startRun(Context context) {
        List<String[]> events;
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            // Copied and cleared while holding the lock, so the queue can be sent afterwards
            // without keeping onEvent callers waiting.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        NDStatisticsAgent.getInstance().init(context);
        DBTLogger.LogD(TAG, "startRun, pending events: " + events.size());
        for (String[] event : events) {
            send(event[0], event[1]);
        }
    }

    public void onEvent(String key, String value) {
        synchronized (this) {
            if (!running) {
                // Stored as {key, value}; startRun reads them back as index 0 and 1.
                pendingEvents.add(new String[]{key, value});
                return;
            }
        }
        send(key, value);
    }

    private void send(String key, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put("value", value);
        } catch (JSONException e) {
            // If the params cannot be built, the event is dropped without a log.
            return;
        }
        NDStatisticsAgent.getInstance().onEvent(NDStatisticsAgent.TYPE_DBT, key, params.toString());
    }
}
