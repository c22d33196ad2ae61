// Stand-in for com.android.volley.Request of the maker's Volley fork (the fork is not obtainable).
// The fork adds useFrameworkEncryption(): when true, RequestQueue sends the URL path and query
// encrypted by EncryptTool with a fresh random key, carried in the "csrf-token" header.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of every request: method, URL, retry policy, tag, cancel flag, form parameters and body.
 * Subclasses turn the raw {@link NetworkResponse} into T and hand T to their listener.
 */
public abstract class Request<T> {

    /** HTTP methods the callers use. */
    public interface Method {
        /**
         * Only GET and POST exist here. Volley's Request.Method also has PUT, DELETE, HEAD and
         * others, and this queue sends any method that is not POST as GET.
         */
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private Response.ErrorListener mErrorListener;
    private RetryPolicy mRetryPolicy;
    private Object mTag;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
        mRetryPolicy = new DefaultRetryPolicy();
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** After cancel no listener of this request is called any more. */
    public void cancel() {
        mCanceled = true;
        mErrorListener = null;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    /** Form parameters of a POST; null means no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Extra request headers. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /** Body of a POST: the {@link #getParams()} form-encoded, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException("Request param key or value is null: " + entry.getKey());
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return sb.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** True asks the queue to send this request in the framework's encrypted URL form. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    /** Runs on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread. */
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener = mErrorListener;
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + (mMethod == Method.POST ? "POST " : "GET ") + mUrl + " " + mTag;
    }
}
