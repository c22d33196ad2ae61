/*
 * Counts ad events per key for the life of the process and checks a platform's show and click caps
 * against those counts. Callers bump a key with setNumCount; canReqMaxNum parses timesLimit and
 * adds up every per-platform key of that platform and event type, whatever slot it came from. All
 * access is synchronized on the one instance, so counting and checking never interleave.
 */
package com.jh.utils;

import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad counters of this session (this process): keys "adzId_platId_T" per platform and
 * "adzType_adzId_all_T" per slot, T being 0 request, 1 fill, 2 show, 3 click, 16 complete.
 * timesLimit caps a platform within the session: "period,shows,clicks,skips", 0 = no cap.
 */
public class NumUtil {
    private static final String TAG = "NumUtil";
    private static NumUtil instance;
    /**
     * Keys not yet seen count as 0; nothing is ever removed, so counts only grow during the
     * process.
     */
    private final Map<String, Integer> counts = new HashMap<>();

    public static synchronized NumUtil getInstance() {
        if (instance == null) {
            instance = new NumUtil();
        }
        return instance;
    }

    public synchronized void setNumCount(String key) {
        counts.put(key, getNumCount(key) + 1);
    }

    public synchronized int getNumCount(String key) {
        Integer num = counts.get(key);
        return num == null ? 0 : num;
    }

    /** False once the platform reached its show or click cap of timesLimit in this session. */
    public synchronized boolean canReqMaxNum(DAUAdPlatDistribConfig config, int adzType) {
        if (config == null || TextUtils.isEmpty(config.timesLimit)) {
            return true;
        }
        // Only fields 1 and 2 are read here: field 1 against shows (type 2), field 2 against
        // clicks (type 3); a string with fewer fields skips the missing caps. Example: 0,3,1,0 for
        // platId 7 with keys 12_7_2=2 and 15_7_2=1 gives 3 shows, reaching cap 3, so the answer is
        // false.
        String[] limits = config.timesLimit.split(",");
        int[] types = {2, 3};
        for (int i = 0; i < types.length && i + 1 < limits.length; i++) {
            int max = parse(limits[i + 1]);
            if (max > 0 && sumFor(config.platId, types[i]) >= max) {
                DAULogger.LogDByDebug(TAG + " adzType " + adzType + " platId " + config.platId + " reached " + types[i] + " cap " + max);
                return false;
            }
        }
        return true;
    }

    private int sumFor(int platId, int type) {
        String suffix = "_" + platId + "_" + type;
        int sum = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // The _all_ keys are per-slot totals and would count the same events a second time.
            if (entry.getKey().endsWith(suffix) && !entry.getKey().contains("_all_")) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // A field that is not a number counts as 0, meaning no cap.
            return 0;
        }
    }
}
