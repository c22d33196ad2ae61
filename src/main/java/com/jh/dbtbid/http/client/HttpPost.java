/*
 * Builds a POST request from a URL and headers, carrying the given content type and byte array.
 */
package com.jh.dbtbid.http.client;

import java.util.Map;

public class HttpPost extends HttpRequest {
    public HttpPost(String url, Map<String, String> headers, String contentType, byte[] content) {
        super(url, headers);
        this.httpMethod = HttpMethod.POST;
        this.contentType = contentType;
        this.content = content;
    }
}
