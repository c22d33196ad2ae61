/*
 * A lookup that answers null for every platId, so callers treat every platform as not served
 * through the DBT API.
 */
package com.jh.adapters;

import java.util.List;

/**
 * Platform ids served through the DBT API adapter (platform id 0). This build has no DBT API adapter
 * (DAUAdsAdapter.IS_DBT_API is false), so no id belongs to it.
 */
public class DBTApiAdapterConfig {

    /** The DBT API ids of a platform, or null when the platform is not served through the DBT API. */
    public static List<Integer> getDbtApiIds(int platId) {
        return null;
    }
}
