/*
 * Turns a launch Intent into a small map describing how the app was opened, choosing the source by
 * a fixed priority and keeping the raw data uri alongside. A plain launcher start yields null
 * rather than an empty map, so callers can tell it apart with a null check.
 */
package com.weltaria.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds out what opened the app from the launch intent.
 */
public class IntentParser {
    private static final String TAG = "DBT-IntentParser";

    public static final String KEY_OPEN_SOURCE = "open_source";
    public static final String KEY_OPEN_URI = "open_uri";

    /**
     * Reads the open source and uri of a launch:
     * <ul>
     * <li>open_source: the intent extra "open_source", else the "open_source" query parameter of
     * the intent data, else "deeplink" when the intent carries data;</li>
     * <li>open_uri: the intent data uri.</li>
     * </ul>
     * @return map with the keys found, or null for a plain launch (nothing found) or no intent
     */
    public static Map<String, String> getOpenSource(Intent intent) {
        if (intent == null) {
            return null;
        }
        String source = null;
        String uriStr = null;
        try {
            source = intent.getStringExtra(KEY_OPEN_SOURCE);
            Uri data = intent.getData();
            if (data != null) {
                uriStr = data.toString();
                // getQueryParameter is only asked of hierarchical uris, since Android's Uri throws
                // on opaque ones such as mailto:x; an opaque uri therefore falls through to
                // deeplink.
                if (TextUtils.isEmpty(source) && data.isHierarchical()) {
                    source = data.getQueryParameter(KEY_OPEN_SOURCE);
                }
                if (TextUtils.isEmpty(source)) {
                    source = "deeplink";
                }
            }
        } catch (Exception e) {
            // A foreign parcelable in the extras cannot be unmarshalled here.
            DBTLogger.LogE(TAG, "getOpenSource error: " + e);
            return null;
        }
        // Both are empty only when there was no extra and no data, since any data uri sets source
        // to at least deeplink.
        if (TextUtils.isEmpty(source) && TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(source)) {
            result.put(KEY_OPEN_SOURCE, source);
        }
        if (!TextUtils.isEmpty(uriStr)) {
            result.put(KEY_OPEN_URI, uriStr);
        }
        return result;
    }
}
