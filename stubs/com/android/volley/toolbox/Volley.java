// Stand-in for com.android.volley.toolbox.Volley of the maker's Volley fork (the fork is not obtainable).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Factory of request queues.
 */
public class Volley {

    /** A ready queue; the context is not needed by this stand-in (no disk cache). */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
