/*
 * Implements HttpManager with Volley for GET and POST requests that return text, and hands file
 * downloads to DownloadFileTask. Each request builds a new RequestQueue from the current app. Only
 * the most recently started download task is kept, and cancelDownload acts on that task alone.
 */
package com.lorlatra.common.appupdate.utils;

import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorlatra.common.appupdate.listener.HttpManager;
import com.weltaria.common.UserApp;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UpdateAppHttpUtil implements HttpManager {


    private DownloadFileTask mDownloadTask;

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
        // Builds the query string by appending key=value& for each entry, so a map of a=1 and b=2
        // gives url?a=1&b=2 in the map's iteration order. Keys and values are appended exactly as
        // given.
        StringBuffer stringBuffer = new StringBuffer(url);
        if (!params.isEmpty()) {
            stringBuffer.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                stringBuffer.append(next.getKey());
                stringBuffer.append("=");
                stringBuffer.append(next.getValue());
                stringBuffer.append("&");
            }

            // Removes the trailing '&'. The isEmpty check above keeps an empty map from adding a
            // "?" or removing a character from the url.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        RequestQueue requestQueue = Volley.newRequestQueue(UserApp.curApp());
        StringRequest stringRequest = new StringRequest(stringBuffer.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                callBack.onResponse(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.onError(volleyError.toString());
            }
        });
        // 设置超时时间和最大尝试次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 40, 0, 0.0f));
        // The policy above sets a 1200 ms (30 * 40) timeout, zero retries and no backoff, so a
        // slow response goes straight to onErrorResponse.
        requestQueue.add(stringRequest);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
        // The params map becomes the JSON request body. The JSON response is passed back as its
        // string form, and Volley's default retry policy applies because none is set.
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                callBack.onResponse(jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.onError(volleyError.toString());
            }
        });
        jsonObjectRequest.setTag("Post");

        RequestQueue requestQueue = Volley.newRequestQueue(UserApp.curApp());
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback) {
        // The local path is formed as path plus the separator plus fileName. The url passed to
        // execute becomes the task's strings[0].
        mDownloadTask = new DownloadFileTask(path + File.separator + fileName, callback);
        mDownloadTask.execute(url);
    }

    @Override
    public void cancelDownload() {
        // cancel(true) asks the task to stop and may interrupt its thread. Clearing the reference
        // makes a repeated call a no-op until the next download.
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }
}
