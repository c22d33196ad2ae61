/*
 * Carries the url, headers, method, content type and body of one request. Subclasses set the three
 * protected fields, while url and headers are fixed at construction.
 */
package com.jh.dbtbid.http.client;

import java.util.Map;

/**
 * One request of the bidding client.
 */
public abstract class HttpRequest {
    private final String url;
    private final Map<String, String> headers;
    protected HttpMethod httpMethod;
    protected String contentType;
    /**
     * When this is null, execute writes no output and sets no Content-Type header.
     */
    protected byte[] content;

    protected HttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
