/*
 * Sends form-encoded POST requests to a server through one shared Volley queue, then decodes and
 * checks the replies. Each public post or postEcode call turns the request object into JSON,
 * flattens it into key=value pairs and hands that text to getHttpHeardToJson. That method wraps it
 * as the ENCODE_DATA field next to a version entry. The request goes out once, with a 10-second
 * timeout. The reply text is decrypted with AESCrypt, parsed with Gson into the caller's Type, and
 * sent to the callback as success or failure. HeaderRequestEcode differs from HeaderRequest only
 * in its useFrameworkEncryption override.
 */
package com.weltaria.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DBTNetUtil {
    /**
     * Timeout in milliseconds for the single attempt each request gets, because both request
     * classes set zero retries.
     */
    private static final int TIME_OUT = 10000;
    /**
     * Key that every reply body is decrypted with before Gson parses it, so it must match the key
     * the server uses for its replies.
     */
    private static final String PASSWORD = "NET_AES_KEY_PLACEHOLDER";

    /**
     * Uses the default version pair from getParams(Object), which puts value "2.1" under key
     * "pver".
     */
    public static <T extends DBTNetResultBean> void post(Object str, String baseUrl, String path, Type type, DBTNetCallback<T> callback) {
        addToRequstQueue(createHeader(str, baseUrl, path, Request.Method.POST, type, callback));
    }

    /**
     * Builds the same form body as post but sends it as a HeaderRequestEcode.
     */
    public static <T extends DBTNetResultBean> void postEcode(Object str, String baseUrl, String path, Type type, DBTNetCallback<T> callback) {
        addToRequstQueueEcode(createHeaderEcode(str, baseUrl, path, Request.Method.POST, type, callback));
    }

    /**
     * The caller picks the version entry: for example apiVer "2.2" with key "apiVer" puts
     * "apiVer"="2.2" in the form in place of "pver"="2.1".
     */
    public static <T extends DBTNetResultBean> void post(Object str, String baseUrl, String path, Type type, String apiVer, String key, DBTNetCallback<T> callback) {
        addToRequstQueue(createHeader(str, baseUrl, path, Request.Method.POST, type, apiVer, key, callback));
    }

    public static <T extends DBTNetResultBean> void postEcode(Object str, String baseUrl, String path, Type type, String apiVer, String key, DBTNetCallback<T> callback) {
        addToRequstQueueEcode(createHeaderEcode(str, baseUrl, path, Request.Method.POST, type, apiVer, key, callback));
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object str, String baseUrl, String path, int method, Type type, DBTNetCallback<T> callback) {
        // The full URL is built three times and gives the same string each time: once for the
        // request and once for each listener, which keep it only for logging.
        return new HeaderRequest(method, getFullUrl(baseUrl, path), getParams(str), createSuccessListener(type, callback, getFullUrl(baseUrl, path)), createErrorListener(callback, getFullUrl(baseUrl, path)));
    }

    private static <T extends DBTNetResultBean> HeaderRequestEcode createHeaderEcode(Object str, String baseUrl, String path, int method, Type type, DBTNetCallback<T> callback) {
        return new HeaderRequestEcode(method, getFullUrl(baseUrl, path), getParams(str), createSuccessListener(type, callback, getFullUrl(baseUrl, path)), createErrorListener(callback, getFullUrl(baseUrl, path)));
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object str, String baseUrl, String path, int method, Type type, String apiVer, String key, DBTNetCallback<T> callback) {
        return new HeaderRequest(method, getFullUrl(baseUrl, path), getParams(true, str, apiVer, key), createSuccessListener(type, callback, getFullUrl(baseUrl, path)), createErrorListener(callback, getFullUrl(baseUrl, path)));
    }

    private static <T extends DBTNetResultBean> HeaderRequestEcode createHeaderEcode(Object str, String baseUrl, String path, int method, Type type, String apiVer, String key, DBTNetCallback<T> callback) {
        return new HeaderRequestEcode(method, getFullUrl(baseUrl, path), getParams(true, str, apiVer, key), createSuccessListener(type, callback, getFullUrl(baseUrl, path)), createErrorListener(callback, getFullUrl(baseUrl, path)));
    }

    private static String getFullUrl(String baseUrl, String path) {
        return baseUrl + path;
    }

    private static HashMap<String, String> getParams(Object str) {
        return getParams(true, str, "2.1", "pver");
    }

    /**
     * Both callers pass true for isGoObject, so the flattening branch always runs. The request
     * object must serialise to a flat JSON object whose values Gson can read back as strings.
     */
    private static HashMap<String, String> getParams(boolean isGoObject, Object str, String apiVer, String key) {
        String json = new Gson().toJson(str);
        DBTLogger.LogD("DBT-Net", "getParams---str:" + json);
        if (isGoObject) {
            // '&' separates the pairs built below, so a value containing it would split into a
            // false extra pair. Such input is rejected with an exception before anything is sent.
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer jsonString = new StringBuffer();
            // Reads the JSON back as a string map. Gson reads numbers as their text, so amount
            // 6.0f becomes "6.0". Null fields were already left out by toJson.
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = new Gson().fromJson(json, type);
            // Builds pairs in the map's order, for example {"prodId":"p1","amount":"6.0"} becomes
            // "prodId=p1&amount=6.0&". Values are not URL-encoded at this step.
            for (Object mapKey : map.keySet()) {
                jsonString.append(mapKey).append("=").append(map.get(mapKey)).append("&");
            }
            json = jsonString.toString();
            // Drops the one trailing '&'. An empty object gives "" and stays "".
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        DBTLogger.LogD("DBT-Net", "入参json：" + json);
        return getHttpHeardToJson(json, apiVer, key);
    }

    /**
     * Any Volley error, including the timeout after the single attempt, reaches the callback only
     * as NET_ERR. The error's own message and the URL go to the debug log.
     */
    private static <T extends DBTNetResultBean> Response.ErrorListener createErrorListener(final DBTNetCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误url：" + url);
                    log("请求错误：" + error.getMessage());
                }
            }
        };
    }

    /**
     * The callback receives onSuccess or onFailed exactly once, and only if it is not null.
     * Decryption and logging run even when the callback is null.
     */
    private static <T extends DBTNetResultBean> Response.Listener<String> createSuccessListener(final Type type, final DBTNetCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" 出参response:" + response);
                // The server's reply is taken as encrypted text, so it is decrypted before the
                // empty check and before parsing.
                response = AESCrypt.decrypt(response, PASSWORD, "0000000000000000");
                log(" 出参url：" + url);
                log(" 出参json：" + response);
                if (callback != null) {
                    if (!TextUtils.isEmpty(response)) {
                        // Unchecked cast: the Type passed by the caller must describe T, or the
                        // callback receives an object of the wrong class.
                        T result = (T) new Gson().fromJson(response, type);
                        // Both "0" and "0000" count as success, because replies can use either
                        // code style.
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            callback.onSuccess(result);
                        } else if (result != null) {
                            // The server's own code and message are passed through unchanged.
                            callback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            // Reached when Gson returns null, for example when the decrypted text
                            // is the JSON literal null.
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * StringRequest that sends the prepared map as the request parameters. Volley form-encodes
     * them into the POST body, for example "pver=2.1&ENCODE_DATA=…".
     */
    public static class HeaderRequest extends StringRequest {

        private HashMap<String, String> paramsMap = null;

        public HeaderRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // Zero retries means a timeout fails at once, so a POST that creates an order is not
            // sent twice.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//设置超时，不重试
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (paramsMap != null) {
                return paramsMap;
            } else {
                return super.getParams();
            }
        }
    }

    /**
     * Same body, timeout and single attempt as HeaderRequest. The only addition is the
     * useFrameworkEncryption answer.
     */
    public static class HeaderRequestEcode extends StringRequest {

        private HashMap<String, String> paramsMap = null;

        public HeaderRequestEcode(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//设置超时，不重试
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (paramsMap != null) {
                return paramsMap;
            } else {
                return super.getParams();
            }
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

    private static void addToRequstQueue(HeaderRequest headerRequest) {
        getQueue().add(headerRequest);
    }

    private static void addToRequstQueueEcode(HeaderRequestEcode headerRequest) {
        getQueue().add(headerRequest);
    }

    /**
     * Both request kinds go onto the same application-wide queue, which is obtained through the
     * current Application context.
     */
    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    private static void log(String msg) {
        DBTLogger.LogD("DBT-Net", msg);
    }


    /**
     * 加密
     */
    private static HashMap<String, String> getHttpHeardToJson(String json, String apiVer, String key) {
        // The result has exactly two entries: the caller's version entry and ENCODE_DATA. If key
        // is "ENCODE_DATA", the second put overwrites the first.
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put(key, apiVer);
        // The flattened pair string goes through jniCall with argument "3", and the returned
        // object is turned into text by TypeUtil. The plain pairs are never sent as they are.
        hashMaps.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", json)));
        DBTLogger.LogD("DBT-Net", "加密后：" + hashMaps.toString());
        return hashMaps;
    }
}
