/*
 * Reads the Mtg bidder's timeout from the "mtg" object of a JSON configuration string and exposes
 * it through one getter.
 */
package com.jh.dbtbid.biddingkit.mtg;

import org.json.JSONObject;

/**
 * The Mtg bidder's part of the bidding kit configuration (JSON); an empty configuration keeps the
 * defaults.
 */
public class MtgConfig {
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    public MtgConfig(String configuration) {
        try {
            JSONObject section = new JSONObject(configuration).optJSONObject("mtg");
            if (section != null) {
                // A missing timeout_ms key also yields the 10000 ms default.
                timeoutMs = section.optInt("timeout_ms", DEFAULT_TIMEOUT_MS);
            }
        } catch (Exception e) {
            timeoutMs = DEFAULT_TIMEOUT_MS;
        }
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }
}
