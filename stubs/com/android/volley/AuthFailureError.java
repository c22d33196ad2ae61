// Stand-in for com.android.volley.AuthFailureError of the maker's Volley fork (the fork is not obtainable).
package com.android.volley;

/**
 * Thrown by {@link Request#getParams()}, {@link Request#getHeaders()} or {@link Request#getBody()}
 * when a request cannot supply its credentials or body; the queue delivers it as the error.
 */
public class AuthFailureError extends VolleyError {

    /**
     * There is no Intent constructor here, unlike Volley's AuthFailureError.
     */
    public AuthFailureError() {
        super();
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
