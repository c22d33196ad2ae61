// Stand-in for com.android.volley.VolleySingleton, added by the maker to its Volley fork (the fork
// is not obtainable): one process-wide RequestQueue.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Holds the app's shared {@link RequestQueue}.
 */
public class VolleySingleton {

    private static volatile VolleySingleton sInstance;

    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VolleySingleton.class) {
                if (sInstance == null) {
                    sInstance = new VolleySingleton(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
