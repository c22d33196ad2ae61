/*
 * Reads the auction timeout from a DBT configuration JSON string, keeping 10000 ms when the string
 * is empty or not valid JSON, when it has no "auction" object or no "timeout_ms" key, or when that
 * value can't be read as an int; for example {"auction":{"timeout_ms":3000}} gives 3000.
 */
package com.jh.dbtbid.auction;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AuctionConfig {
    static final int DEFAULT_TIMEOUT_MS = 10000;
    /**
     * Status words that AuctionRunner appends after a comma to a bidder name, such as "X,nobid",
     * when that bidder gives no Bid.
     */
    public static String TIME_OUT = "timeout";
    public static String INVAILID_REQUEST = "invalidrequest";
    public static String NO_BID = "nobid";
    public static String UNKNOWN_ERROR = "unknownerror";
    private static final String TAG = "AuctionConfig";

    private static final String ROOT = "auction";
    private static final String TIMEOUT_TAG = "timeout_ms";

    private int mTimeoutMs = DEFAULT_TIMEOUT_MS;

    public AuctionConfig(String dbtConfigurationJson) {
        if (TextUtils.isEmpty(dbtConfigurationJson)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(dbtConfigurationJson);
            JSONObject auctionConfig = root.optJSONObject(ROOT);
            if (auctionConfig == null) {
                return;
            }

            if (auctionConfig.has(TIMEOUT_TAG)) {
                mTimeoutMs = auctionConfig.getInt(TIMEOUT_TAG);
            }
        } catch (JSONException e) {
        }
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }
}
