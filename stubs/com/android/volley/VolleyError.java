// Stand-in for com.android.volley.VolleyError of the maker's Volley fork (the fork is not obtainable).
package com.android.volley;

/**
 * A failed request: transport error, timeout, or an HTTP status outside 2xx. When the server
 * answered, {@link #networkResponse} holds its status, body and headers; otherwise it is null.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    /**
     * Sets the message "HTTP <status>"; Volley's constructor for a NetworkResponse leaves the
     * message null.
     */
    public VolleyError(NetworkResponse response) {
        super(response == null ? null : "HTTP " + response.statusCode);
        networkResponse = response;
    }
}
