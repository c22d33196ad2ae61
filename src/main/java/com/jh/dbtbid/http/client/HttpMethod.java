/*
 * Names the request methods; execute passes each name straight to setRequestMethod.
 */
package com.jh.dbtbid.http.client;

/** The HTTP methods the bidding client sends. */
public enum HttpMethod {
    GET, POST
}
