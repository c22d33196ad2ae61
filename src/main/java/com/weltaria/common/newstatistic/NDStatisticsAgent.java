/*
 * One shared instance owns the event queue, the user properties and the upload flags, and every
 * read or write of them happens under its monitor. Events flow from onEvent into the queue, then
 * save and scheduleFlush; after the delay flushTask calls flush, which hands upload to the
 * executor, and upload sends one Volley request whose listeners end in finishUpload. init may run
 * at any time and only loads saved state. start enables uploading and may itself be the first
 * init. Network work always runs outside the lock, so callers are never blocked by a request.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 自有统计的事件队列与上报。
 * <p>
 * 事件先进入队列并保存到 SharedPreferences（进程重启后仍在）；{@link #start(Context, Executor)}
 * 之前只排队不上报（由统计初始化时机控制是否已获用户同意）。开始后，新事件在
 * {@link #FLUSH_DELAY_MS} 后批量上报，{@link #flush()} 立即上报；上报失败的事件留在队列中。
 * <p>
 * 上报：POST {bizHost(stat)}/StatServ/upload.do（框架加密），JSON 正文
 * {"appkey","chnl","pkg","appVer","deviceId","sendTime","user":{...}（用户属性有变化时）,
 * "events":[{"type","id","params":{...},"ts","seq"}]}；应答 {"code":"0"} 表示已接收。
 */
public class NDStatisticsAgent {

    private static final String TAG = "DBT-NDStatisticsAgent";

    /** 新版事件（StatisticHelper / NDStatisticHelper） */
    public static final String TYPE_ND = "nd";
    /** 旧版 key-value 事件（DBTStatisticsAgent） */
    public static final String TYPE_DBT = "dbt";

    /**
     * Key passed to DBTNetHost.getBizHost to pick the upload host.
     */
    private static final String BIZ_ID = "stat";
    private static final String PATH = "/StatServ/upload.do";
    /**
     * Timeout per request in milliseconds. Retries are set to 0 on the request, so a single
     * timeout fails the batch.
     */
    private static final int TIME_OUT = 10000;
    /**
     * Cap on stored events. When it is exceeded the oldest are dropped: the 1001st event evicts
     * the one at index 0.
     */
    private static final int MAX_QUEUE = 1000;
    /**
     * Events per request. A queue of 250 needs three uploads (100, 100, 50), each chained through
     * scheduleFlush after the one before succeeds.
     */
    private static final int MAX_BATCH = 100;
    static final long FLUSH_DELAY_MS = 5000;

    private static final String SP_NAME = "DBT_ND_STATISTICS";
    private static final String SP_KEY_QUEUE = "queue";
    private static final String SP_KEY_USER = "user";
    private static final String SP_KEY_SEQ = "seq";

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final NDStatisticsAgent ourInstance = new NDStatisticsAgent();

    /**
     * Delayed flushes are posted to the main looper, so flushTask runs on the main thread, and
     * upload moves to the executor when one is set.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before flushing, so a later event can schedule another run even
            // if this flush returns early.
            synchronized (NDStatisticsAgent.this) {
                flushScheduled = false;
            }
            flush();
        }
    };

    /**
     * Holds the application context when one is available, so no Activity is retained by this
     * singleton.
     */
    private Context context;
    /**
     * Stays null until init. save treats null as "no storage yet", so events queued before init
     * live only in memory.
     */
    private SharedPreferences sp;
    private Executor executor;
    /**
     * Ordered oldest first; like every mutable field here, it is only touched under the instance
     * lock.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    private JSONObject userProperties = new JSONObject();
    /** 用户属性修改次数，已上报到的次数 */
    private int userVersion;
    /**
     * upload adds "user" only while this differs from userVersion. A successful upload copies the
     * value it captured, so edits made during the request are still sent next time.
     */
    private int userVersionSent;
    /**
     * Only ever incremented and saved with the queue, so numbering continues across restarts.
     */
    private long seq;
    /**
     * Goes from false to true once and is never reset.
     */
    private boolean started;
    /**
     * Allows one upload in flight. flush sets it, and only finishUpload clears it; each path out
     * of upload reaches finishUpload, directly or through a Volley listener.
     */
    private boolean uploading;
    /**
     * Stops repeated events from stacking several delayed posts on the main handler.
     */
    private boolean flushScheduled;

    private NDStatisticsAgent() {
    }

    public static NDStatisticsAgent getInstance() {
        return ourInstance;
    }

    /** 读取保存的队列与用户属性，不做网络请求；重复调用无效果 */
    public synchronized void init(Context ctx) {
        // A non-null sp marks init as done, so later calls, including the one inside start, do
        // nothing.
        if (sp != null || ctx == null) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Math.max keeps the counter from going backwards when the saved value is lower than the
        // in-memory one.
        seq = Math.max(seq, sp.getLong(SP_KEY_SEQ, 0));
        try {
            // 保存的事件排在 init 之前入队的事件前面
            JSONArray saved = new JSONArray(sp.getString(SP_KEY_QUEUE, "[]"));
            List<JSONObject> savedEvents = new ArrayList<>();
            for (int i = 0; i < saved.length(); i++) {
                JSONObject event = saved.optJSONObject(i);
                // Array entries that are not JSON objects are skipped.
                if (event != null) {
                    savedEvents.add(event);
                }
            }
            // Inserting at index 0 puts saved events first: saved [A,B] with in-memory [C] becomes
            // [A,B,C].
            queue.addAll(0, savedEvents);
            JSONObject savedUser = new JSONObject(sp.getString(SP_KEY_USER, "{}"));
            // 内存中已有的属性（init 之前设置的）优先
            Iterator<String> keys = userProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // In-memory values overwrite saved ones: saved {lv:3,vip:1} with in-memory {lv:5}
                // gives {lv:5,vip:1}.
                savedUser.put(key, userProperties.get(key));
            }
            userProperties = savedUser;
        } catch (JSONException e) {
            DBTLogger.LogE(TAG, "bad saved statistics, dropped");
        }
        // Writes back the merged state, so events queued before init are now stored as well.
        save();
        DBTLogger.LogD(TAG, "init, queued events: " + queue.size());
    }

    /**
     * 允许上报并立即上报已排队的事件
     *
     * @param executor 组装上报数据所用的线程池，null 时在调用线程执行
     */
    public void start(Context ctx, Executor executor) {
        synchronized (this) {
            // init does nothing if it already ran, so start can also serve as the first init.
            init(ctx);
            // The executor is replaced on every call, even when uploading has already started.
            this.executor = executor;
            if (started) {
                return;
            }
            started = true;
        }
        DBTLogger.LogD(TAG, "start");
        // Called outside the lock, because flush may run upload synchronously when there is no
        // executor.
        flush();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** 事件入队；params 为 JSON 对象文本，无效时按空对象处理 */
    public void onEvent(String type, String eventId, String params) {
        JSONObject paramsJson;
        try {
            // Null or empty params become {} without raising an error.
            paramsJson = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            DBTLogger.LogE(TAG, "event " + eventId + " params are not a JSON object: " + params);
            paramsJson = new JSONObject();
        }
        synchronized (this) {
            JSONObject event = new JSONObject();
            try {
                event.put("type", type);
                event.put("id", eventId);
                event.put("params", paramsJson);
                event.put("ts", System.currentTimeMillis());
                // Pre-increment, so the first event ever gets seq 1.
                event.put("seq", ++seq);
            } catch (JSONException e) {
                return;
            }
            queue.add(event);
            // Drops from the front, so the newest events are the ones kept.
            while (queue.size() > MAX_QUEUE) {
                queue.remove(0);
            }
            save();
            DBTLogger.LogD(TAG, "queued " + type + " " + eventId + " " + paramsJson);
            // Before start this does nothing; those events go out with the flush inside start.
            scheduleFlush();
        }
    }

    /** 合并用户属性（JSON 对象文本）并尽快上报 */
    public void setUserProperties(String json) {
        try {
            JSONObject update = new JSONObject(json);
            synchronized (this) {
                Iterator<String> keys = update.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    userProperties.put(key, update.get(key));
                }
                // The counter rises even when no value actually changed, so the next upload
                // includes "user".
                userVersion++;
                save();
            }
        } catch (JSONException e) {
            DBTLogger.LogE(TAG, "user info is not a JSON object: " + json);
            return;
        }
        // Flushes right away rather than after FLUSH_DELAY_MS, and outside the lock.
        flush();
    }

    /** 当前用户属性值，不存在时为 null */
    public synchronized Object getUserProperty(String name) {
        Object value = userProperties.opt(name);
        // A stored JSON null is returned as Java null, the same as a missing key.
        return value == JSONObject.NULL ? null : value;
    }

    /** 立即上报队列（未 start、正在上报或无内容时不做任何事） */
    public void flush() {
        Executor runOn;
        synchronized (this) {
            // Nothing to send means an empty queue and no unsent property changes; userVersion 3
            // with userVersionSent 3 returns here.
            if (!started || uploading || (queue.isEmpty() && userVersion == userVersionSent)) {
                return;
            }
            // Set before leaving the lock, so concurrent flush calls return until finishUpload
            // clears it.
            uploading = true;
            runOn = executor;
        }
        Runnable upload = new Runnable() {
            @Override
            public void run() {
                upload();
            }
        };
        if (runOn != null) {
            runOn.execute(upload);
        } else {
            // With no executor, upload runs on the caller's thread, the main thread for flushTask.
            // Only the body is built there, since Volley sends the request on its own threads.
            upload.run();
        }
    }

    private void upload() {
        final List<JSONObject> batch;
        final int userVersionInBatch;
        final JSONObject body = new JSONObject();
        try {
            synchronized (this) {
                // Takes a copy of the first MAX_BATCH events, so events added while the request is
                // in flight are not part of it.
                batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), MAX_BATCH)));
                userVersionInBatch = userVersion;
                JSONArray events = new JSONArray();
                for (JSONObject event : batch) {
                    events.put(event);
                }
                body.put("events", events);
                if (userVersion != userVersionSent) {
                    // The toString round trip takes a snapshot, so later setUserProperties calls
                    // do not change this body.
                    body.put("user", new JSONObject(userProperties.toString()));
                }
            }
            // App and device details are read outside the lock.
            body.put("appkey", nonNull(UserAppHelper.getUmengAppKey()));
            body.put("chnl", nonNull(UserAppHelper.getAppChannel()));
            body.put("pkg", context.getPackageName());
            body.put("appVer", nonNull(UserAppHelper.getVersionName(context)));
            body.put("deviceId", nonNull(UserAppHelper.getDeviceId(false)));
            body.put("sendTime", System.currentTimeMillis());
        } catch (Exception e) {
            // If start received a null Context, init stored none and getPackageName throws above;
            // this path releases the upload flag and keeps the queue.
            DBTLogger.LogE(TAG, "build upload failed: " + e);
            // A null batch is fine here, because ok=false returns before removeAll.
            finishUpload(null, 0, false);
            return;
        }
        String host = DBTNetHost.getInstance().getBizHost(BIZ_ID);
        if (TextUtils.isEmpty(host)) {
            DBTLogger.LogE(TAG, "no host for biz " + BIZ_ID);
            finishUpload(null, 0, false);
            return;
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, host + PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean ok = false;
                try {
                    // optString turns a numeric 0 into "0", so both {"code":0} and {"code":"0"}
                    // count as accepted.
                    ok = "0".equals(new JSONObject(response).optString("code"));
                } catch (JSONException e) {
                    DBTLogger.LogE(TAG, "bad upload response: " + response);
                }
                // Volley delivers this on the main thread; finishUpload takes the lock itself.
                finishUpload(batch, userVersionInBatch, ok);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DBTLogger.LogD(TAG, "upload failed: " + error);
                finishUpload(batch, userVersionInBatch, false);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return body.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // 0 retries: each attempt is a single request, and the next flush is the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DBTLogger.LogD(TAG, "upload " + batch.size() + " events");
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private void finishUpload(List<JSONObject> batch, int userVersionInBatch, boolean ok) {
        synchronized (this) {
            uploading = false;
            // On failure the batch stays queued and the properties stay unsent. Nothing is
            // rescheduled here, so the next event or explicit flush tries again.
            if (!ok) {
                return;
            }
            // JSONObject does not override equals, so removeAll removes exactly these objects,
            // even if an event with the same content was queued later.
            queue.removeAll(batch);
            // Uses the captured value rather than the current one, so changes made during the
            // request still count as unsent.
            userVersionSent = userVersionInBatch;
            save();
            if (!queue.isEmpty()) {
                // Remaining events are sent after FLUSH_DELAY_MS: 250 queued are sent as 100, 100
                // and 50.
                scheduleFlush();
            }
        }
    }

    private void scheduleFlush() {
        // Callers already hold the lock. Before start nothing is posted.
        if (!started || flushScheduled) {
            return;
        }
        flushScheduled = true;
        mainHandler.postDelayed(flushTask, FLUSH_DELAY_MS);
    }

    private void save() {
        if (sp == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (JSONObject event : queue) {
            array.put(event);
        }
        // The queue, user properties and seq go into one editor, so all three are stored together;
        // apply writes to disk in the background.
        sp.edit().putString(SP_KEY_QUEUE, array.toString())
                .putString(SP_KEY_USER, userProperties.toString())
                .putLong(SP_KEY_SEQ, seq)
                .apply();
    }

    private static String nonNull(String value) {
        // JSONObject.put with a null value removes the key, so mapping null to "" keeps each field
        // present in the body.
        return value == null ? "" : value;
    }
}
