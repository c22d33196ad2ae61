// Stand-in for com.android.volley.RetryPolicy of the maker's Volley fork (the fork is not obtainable).
package com.android.volley;

/**
 * Timeout and retry rule of one request. The queue asks {@link #getCurrentTimeout()} before each
 * attempt and calls {@link #retry(VolleyError)} after a failed one; a thrown error ends the request.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
