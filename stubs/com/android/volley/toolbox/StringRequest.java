// Stand-in for com.android.volley.toolbox.StringRequest of the maker's Volley fork (the fork is not obtainable).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Request whose answer is the body as text, decoded with the charset of the Content-Type header
 * (UTF-8 when none is given).
 */
public class StringRequest extends Request<String> {

    private Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    public void cancel() {
        super.cancel();
        mListener = null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // When the header names no charset, Volley's StringRequest falls back to ISO-8859-1 and
        // caches the answer by its headers; this stub falls back to UTF-8 and caches nothing.
        String charset = parseCharset(response.headers, "UTF-8");
        try {
            return Response.success(new String(response.data, charset));
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> listener = mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /** The charset parameter of the Content-Type header, or defaultCharset. */
    static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                    break;
                }
            }
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0].trim())) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }
}
