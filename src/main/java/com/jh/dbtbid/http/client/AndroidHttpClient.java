/*
 * Sends one HTTP request over HttpURLConnection and wraps the connection and the fully read body
 * in an HttpResponse. post and get only build the request object and pass it to execute. Any
 * exception is logged and turns into a null result, so callers must check for null.
 */
package com.jh.dbtbid.http.client;

import com.jh.utils.DAULogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The bidding HTTP client: sends one request and answers its response, or null on any failure.
 */
public class AndroidHttpClient {
    /**
     * Milliseconds, used as both the connect and the read timeout of every request; set it before
     * calling post or get.
     */
    private int connectionTimeout = 10000;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public HttpResponse post(String url, String contentType, byte[] content) {
        // Passes null headers, so a POST carries only the Content-Type that execute sets from the
        // request.
        return execute(new HttpPost(url, null, contentType, content));
    }

    public HttpResponse get(String url, Map<String, String> headers) {
        return execute(new HttpGet(url, headers));
    }

    private HttpResponse execute(HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(connectionTimeout);
            conn.setRequestMethod(request.getHttpMethod().name());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getContent() != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                OutputStream out = conn.getOutputStream();
                out.write(request.getContent());
                out.close();
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above have their body in the error stream, because
            // getInputStream throws for them. The error stream can be null, which leaves body
            // null.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                body = bytes.toByteArray();
            }
            // The body is copied into memory before this point, because finally disconnects the
            // connection before the caller sees the response.
            return new HttpResponse(conn, body);
        } catch (Exception e) {
            DAULogger.LogDByDebug("AndroidHttpClient " + request.getUrl() + " failed " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
