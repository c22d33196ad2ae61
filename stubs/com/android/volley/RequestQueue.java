// Stand-in for com.android.volley.RequestQueue of the maker's Volley fork (the fork is not obtainable).
// Requests run on worker threads with java.net.HttpURLConnection; results are delivered on the
// main Looper. Requests with useFrameworkEncryption() go out in EncryptTool's encrypted URL form.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.utils.DBTLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests. Timeouts and connection failures are retried as the request's
 * {@link RetryPolicy} allows; an HTTP status outside 2xx is delivered at once as a
 * {@link VolleyError} carrying the {@link NetworkResponse}.
 */
public class RequestQueue {

    private static final String TAG = "DBT-Volley";

    /** Worker threads shared by every queue, so a queue per call does not leak threads. */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-worker-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Requests whose result is not yet posted to the main looper (a test driver waits on it). */
    private static final AtomicInteger sInFlight = new AtomicInteger();

    public static int inFlight() {
        return sInFlight.get();
    }

    /**
     * Runs the request at once, with no start() call and no cache lookup. Volley's RequestQueue
     * dispatches only after start() and checks its cache first.
     */
    public <T> Request<T> add(final Request<T> request) {
        sInFlight.incrementAndGet();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    perform(request);
                } finally {
                    sInFlight.decrementAndGet();
                }
            }
        });
        return request;
    }

    private <T> void perform(Request<T> request) {
        while (!request.isCanceled()) {
            VolleyError retryable;
            try {
                NetworkResponse networkResponse = execute(request);
                // A non-2xx status is delivered at once as a plain VolleyError. Volley raises
                // ServerError, ClientError or AuthFailureError instead, and retries 401 and 403 as
                // the retry policy allows.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    throw new VolleyError(networkResponse);
                }
                Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response == null) {
                    response = Response.error(new VolleyError("parse failed"));
                }
                deliver(request, response);
                return;
            } catch (SocketTimeoutException e) {
                retryable = new VolleyError("timeout", e);
            } catch (IOException e) {
                retryable = new VolleyError(e);
            } catch (VolleyError e) {
                deliver(request, Response.<T>error(e));
                return;
            } catch (RuntimeException e) {
                deliver(request, Response.<T>error(new VolleyError(e)));
                return;
            }
            try {
                request.getRetryPolicy().retry(retryable);
                DBTLogger.LogD(TAG, "retry " + request.getUrl() + " after " + retryable);
            } catch (VolleyError e) {
                deliver(request, Response.<T>error(e));
                return;
            }
        }
    }

    private NetworkResponse execute(Request<?> request) throws IOException, AuthFailureError {
        long start = System.currentTimeMillis();
        String url = request.getUrl();
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (request.useFrameworkEncryption()) {
            String key = EncryptTool.getRandomKey();
            url = EncryptTool.getEncryptUrlPathFromOrigin(url, key);
            headers.put(EncryptTool.TOKEN_HEADER, key);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(quoteIllegal(url)).openConnection();
        try {
            int timeoutMs = request.getTimeoutMs();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body == null) {
                    body = new byte[0];
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readFully(in);
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            return new NetworkResponse(statusCode, data, responseHeaders, System.currentTimeMillis() - start);
        } finally {
            connection.disconnect();
        }
    }

    /** Percent-encodes the characters a URL can't carry as they are, as Android's HTTP stack does. */
    private static String quoteIllegal(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append(String.format("%%%02X", c));
            }
        }
        return sb.toString();
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        if (!response.isSuccess()) {
            DBTLogger.LogD(TAG, "request failed " + request.getUrl() + " : " + response.error);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
