/*
 * Captures a connection's status code, URL and header fields, together with a body the caller has
 * already read, for later access through getters.
 */
package com.jh.dbtbid.http.client;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private static final String TAG = "HttpResponse";
    private int status;
    private String url;
    private Map<String, List<String>> headers;
    private byte[] body;

    public HttpResponse(HttpURLConnection urlConnection, byte[] body) {
        try {
            this.status = urlConnection.getResponseCode();
            this.url = urlConnection.getURL().toString();
            this.headers = urlConnection.getHeaderFields();
        } catch (Throwable e) {
            Log.e(TAG, "Failed to createHttpResponse", e);
        }
        this.body = body;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.url;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public byte[] getBody() {
        return this.body;
    }

    public String getBodyAsString() {
        // Decoded with the platform default charset.
        return this.body != null ? new String(this.body) : null;
    }
}
