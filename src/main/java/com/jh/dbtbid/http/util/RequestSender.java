/*
 * Sends HTTPS requests, creating a new client on every call and setting the caller's connection
 * timeout on it before the request goes out.
 */
package com.jh.dbtbid.http.util;

import com.jh.dbtbid.http.client.AndroidHttpClient;
import com.jh.dbtbid.http.client.HttpResponse;

import java.nio.charset.Charset;

public class RequestSender {

    // https -- post
    public static HttpResponse post(String url, int limitedTime, String encryptData) {
        AndroidHttpClient httpsClient = NetworkUtilities.createHttpsClient();
        httpsClient.setConnectionTimeout(limitedTime);
        // The string is encoded as UTF-8 bytes and sent with a form-urlencoded content type,
        // matching the charset declared in that header.
        return httpsClient
                .post(url, "application/x-www-form-urlencoded;charset=UTF-8", encryptData
                        .getBytes(Charset.forName("UTF-8")));
    }

    // https -- get
    public static HttpResponse get(String url, int limitedTime) {
        AndroidHttpClient httpsClient = NetworkUtilities.createHttpsClient();
        httpsClient.setConnectionTimeout(limitedTime);
        return httpsClient.get(url, null);
    }
}
