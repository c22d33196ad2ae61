/*
 * Keeps a process-wide map of online key-value parameters, first loaded from SharedPreferences by
 * the constructor and later replaced whole when a server fetch succeeds. updateOnlineConfig and
 * restartNewOnlineConfigImmediately both go through startRequest. startRequest builds the query
 * URL from app and device data and queues an encrypted Volley GET. Either listener clears the
 * requesting flag, and a success passes the body to onConfigResponse. onConfigResponse saves the
 * params JSON and fetch time and swaps in a new unmodifiable map, so getConfigParams sees either
 * the old map or the new one, never a half-filled one.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 在线参数：从服务器拉取 key-value 形式的参数并保存，未拉取到新参数前使用上次保存的参数。
 * <p>
 * 请求：GET {bizHost(onlinecfg)}/OnlineConfigServ/getParams.do?appkey=&amp;chnl=&amp;pkg=&amp;appVer=&amp;deviceId=
 * （框架加密）。应答：{"code":"0","params":{"key":"value",...}}，code 为 "0" 时整体替换本地参数。
 */
public class DBTOnlineConfigAgent {

    private static final String TAG = "DBT-OnlineConfigAgent";
    private static final String BIZ_ID = "onlinecfg";
    private static final String PATH = "/OnlineConfigServ/getParams.do";
    /**
     * Timeout of each attempt in milliseconds; startRequest pairs it with one retry.
     */
    private static final int TIME_OUT = 10000;
    private static final String SP_NAME = "DBT_ONLINE_CONFIG";
    private static final String SP_KEY_PARAMS = "params";
    private static final String SP_KEY_FETCH_TIME = "fetch_time";

    private static volatile DBTOnlineConfigAgent instance;

    private final Context context;
    private final SharedPreferences sp;
    /**
     * Always an unmodifiable map replaced by reference and never edited in place, so reads need no
     * lock.
     */
    private volatile Map<String, String> params;
    private volatile String deviceId;
    /**
     * Set just before the request is queued and cleared by either listener; while it is true, new
     * fetch calls do nothing.
     */
    private volatile boolean requesting;
    /**
     * Set only by a response with code "0"; it is not persisted, so every new process starts with
     * false.
     */
    private volatile boolean hasFetchedNewConfigAtLaunch;

    private DBTOnlineConfigAgent(Context context) {
        // Prefers the application context so the long-lived singleton does not keep an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An empty or unreadable saved string gives an empty map, so params is never null.
        params = parseParams(sp.getString(SP_KEY_PARAMS, ""));
        // May be empty at this point; updateDeviceIdIfEmpty reads it again until it has a value.
        deviceId = UserAppHelper.getDeviceId(false);
        DBTLogger.LogD(TAG, "init, saved params: " + params.size());
    }

    /** 创建（仅第一次）并返回在线参数实例，之后 getConfigParams 先使用本地保存的参数 */
    public static DBTOnlineConfigAgent init(Context context) {
        // Double-checked locking on the volatile field: only the first caller's context is used,
        // and contexts passed later are ignored.
        if (instance == null) {
            synchronized (DBTOnlineConfigAgent.class) {
                if (instance == null) {
                    instance = new DBTOnlineConfigAgent(context);
                }
            }
        }
        return instance;
    }

    public static DBTOnlineConfigAgent instance() {
        if (instance == null) {
            // Creates the agent from the current application when nobody called init first.
            return init(UserAppHelper.curApp());
        }
        return instance;
    }

    public static boolean getInitialized() {
        return instance != null;
    }

    /** 在线参数值，不存在时为 "" */
    public static String getConfigParams(String key) {
        String value = instance().params.get(key);
        return value == null ? "" : value;
    }

    /** 拉取最新参数；已有请求进行中时不再发起 */
    public void updateOnlineConfig() {
        // Quick unlocked check; startRequest checks again under its lock, so two racing callers
        // still queue only one request.
        if (requesting) {
            DBTLogger.LogD(TAG, "updateOnlineConfig: request in flight");
            return;
        }
        startRequest();
    }

    /**
     * 立即重新拉取参数
     *
     * @return false 表示已有请求进行中，本次未发起
     */
    public boolean restartNewOnlineConfigImmediately() {
        if (requesting) {
            return false;
        }
        startRequest();
        return true;
    }

    /** 本次启动后是否已成功拉取到服务器参数 */
    public boolean getHasFetchedNewConfigAtLaunch() {
        return hasFetchedNewConfigAtLaunch;
    }

    /**
     * 设备 ID 为空时重新读取（用户同意收集信息后才有值）
     *
     * @return true 表示设备 ID 刚刚由空变为有值
     */
    public boolean updateDeviceIdIfEmpty() {
        // Once a non-empty ID is held it is never read again.
        if (!TextUtils.isEmpty(deviceId)) {
            return false;
        }
        deviceId = UserAppHelper.getDeviceId(false);
        // True only on the call that first finds a non-empty ID; every later call returns false
        // from the check above.
        return !TextUtils.isEmpty(deviceId);
    }

    private synchronized void startRequest() {
        if (requesting) {
            return;
        }
        // With no host for this biz id the fetch is dropped and requesting stays false, so a later
        // call can try again.
        String host = DBTNetHost.getInstance().getBizHost(BIZ_ID);
        if (TextUtils.isEmpty(host)) {
            DBTLogger.LogE(TAG, "no host for biz " + BIZ_ID);
            return;
        }
        // Uri.Builder percent-encodes each value; nonNull sends missing values as empty
        // parameters.
        String url = Uri.parse(host + PATH).buildUpon()
                .appendQueryParameter("appkey", nonNull(UserAppHelper.getUmengAppKey()))
                .appendQueryParameter("chnl", nonNull(UserAppHelper.getAppChannel()))
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("appVer", nonNull(UserAppHelper.getVersionName(context)))
                .appendQueryParameter("deviceId", nonNull(deviceId))
                .build().toString();
        DBTLogger.LogD(TAG, "request " + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before the body is handled, so the flag is reset whatever
                // onConfigResponse does with the body.
                requesting = false;
                onConfigResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requesting = false;
                DBTLogger.LogD(TAG, "request failed: " + error);
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // 10000 ms per attempt with one retry; the default backoff multiplier lengthens the
        // timeout of the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Set only after every early return above, inside the lock, so a dropped fetch never
        // leaves it true.
        requesting = true;
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private void onConfigResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // Any code other than "0" keeps the current map and leaves hasFetchedNewConfigAtLaunch
            // unchanged; this includes a missing code, for which optString gives "".
            if (!"0".equals(root.optString("code"))) {
                DBTLogger.LogD(TAG, "server code " + root.optString("code") + ", keep saved params");
                return;
            }
            JSONObject paramsJson = root.optJSONObject("params");
            // A success without a params object counts as an empty set, so it clears every saved
            // parameter.
            if (paramsJson == null) {
                paramsJson = new JSONObject();
            }
            // Goes through the JSON text so the startup parsing is reused; the map is fully built
            // before the field changes.
            params = parseParams(paramsJson.toString());
            // apply writes in the background; the in-memory map is already current, so readers do
            // not wait for the disk.
            sp.edit().putString(SP_KEY_PARAMS, paramsJson.toString())
                    .putLong(SP_KEY_FETCH_TIME, System.currentTimeMillis())
                    .apply();
            hasFetchedNewConfigAtLaunch = true;
            DBTLogger.LogD(TAG, "new params: " + params);
        } catch (JSONException e) {
            // A non-JSON body leaves the map, the saved data and the flag as they were.
            DBTLogger.LogE(TAG, "bad config response: " + response);
        }
    }

    /** 参数值一律按文本保存，嵌套的 JSON 值保留其 JSON 文本 */
    private static Map<String, String> parseParams(String json) {
        Map<String, String> map = new HashMap<>();
        // Empty input gives an empty map, as on first launch with nothing saved.
        if (TextUtils.isEmpty(json)) {
            return Collections.unmodifiableMap(map);
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into their text and nested values into JSON
                // text, e.g. {"a":1,"b":[2]} gives a="1" and b="[2]".
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            // A malformed string gives an empty map instead of an exception.
            DBTLogger.LogE(TAG, "bad saved params");
        }
        return Collections.unmodifiableMap(map);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
