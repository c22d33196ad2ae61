/*
 * Fetches the caller's area information from a server endpoint with Volley and passes the raw
 * response text to a callback. The host is the "dads" business host from DBTNetHost, with a fixed
 * fallback when it is empty. Requests go onto the current app's shared Volley queue, so results
 * arrive asynchronously through IpLocationCallback.
 */
package com.weltaria.game.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;

/**
 * 获取城市信息帮助类
 */
public class IpLocationUtil {

    public static String TAG = "DBT-IpLocationUtil";

    private static volatile IpLocationUtil instance;

    /**
     * Creates the single instance on first use; the private constructor leaves this as the only
     * way to get one.
     */
    public static IpLocationUtil getInstance() {
        if (instance == null) {
            synchronized (IpLocationUtil.class) {
                instance = new IpLocationUtil();
            }
        }
        return instance;
    }

    private IpLocationUtil() {
    }

    public interface IpLocationCallback {
        void onSuccess(String info);

        void onFail(String msg);
    }

    /**
     * On success the callback receives the response body unparsed; on failure it receives the
     * VolleyError's string form. Neither callback is called before the queue processes the
     * request.
     */
    public void requestLocation(final IpLocationCallback ipLocationCallback) {
        String host = DBTNetHost.getInstance().getBizHost("dads");
        if (host.isEmpty()) {
            host = "http://host.example";
        }
        DBTLogger.LogD(TAG, "host" + host);
        String url = host + "/dbt/getMyArea.do?format=json";
        DBTLogger.LogD(TAG, "url" + url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DBTLogger.LogD(TAG, "response" + response);
                        ipLocationCallback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ipLocationCallback.onFail(error.toString());
            }
        }) {
            // Returning true opts this request into the Volley wrapper's framework encryption.
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(stringRequest);
    }
}
