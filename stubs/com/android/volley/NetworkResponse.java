// Stand-in for com.android.volley.NetworkResponse of the maker's Volley fork (the fork is not obtainable).
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Raw answer of the server: HTTP status, body bytes and response headers (first value per name).
 */
public class NetworkResponse {

    /**
     * Volley's NetworkResponse also carries notModified and allHeaders, which this stub leaves
     * out.
     */
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[0] : data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.networkTimeMs = networkTimeMs;
    }

    public NetworkResponse(byte[] data) {
        this(200, data, null, 0);
    }
}
