// Stand-in for com.android.volley.toolbox.JsonObjectRequest of the maker's Volley fork (the fork is
// not obtainable).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Request that sends a JSON object as body (when given) and parses the answer as a JSON object.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private Response.Listener<JSONObject> mListener;
    private final String mRequestBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public void cancel() {
        super.cancel();
        mListener = null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley reports an unknown charset or bad JSON as a ParseError and caches the answer
            // by its headers; this stub gives a plain VolleyError and no cache entry.
            String json = new String(response.data, StringRequest.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        Response.Listener<JSONObject> listener = mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
