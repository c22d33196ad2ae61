/*
 * Creates a new AndroidHttpClient on each call, so a timeout set on one client never affects
 * another.
 */
package com.jh.dbtbid.http.util;

import com.jh.dbtbid.http.client.AndroidHttpClient;

/** Makes the bidding HTTP clients (a fresh one a call). */
public class NetworkUtilities {
    public static AndroidHttpClient createHttpsClient() {
        return new AndroidHttpClient();
    }
}
