/*
 * Builds a request from a URL and headers whose method is GET.
 */
package com.jh.dbtbid.http.client;

import java.util.Map;

public class HttpGet extends HttpRequest {
    public HttpGet(String url, Map<String, String> headers) {
        super(url, headers);
        this.httpMethod = HttpMethod.GET;
    }
}
