/*
 * Keeps one process-wide set of sensitive words, created by the first init call under the class
 * lock and left unchanged by later calls.
 */
package com.weltaria.common.sensitiveword;

import com.weltaria.common.utils.DBTLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the sensitive-word list. This build ships no word list, so the list set up by
 * {@link #init()} is empty.
 */
public class SensitiveWordUtil {
    private static final String TAG = "DBT-SensitiveWordUtil";

    /**
     * Null until init runs; after that an unmodifiable set that is never replaced.
     */
    private static Set<String> sWords;

    /**
     * Sets up the word list once; later calls do nothing.
     */
    public static synchronized void init() {
        if (sWords != null) {
            return;
        }
        sWords = Collections.unmodifiableSet(new HashSet<String>());
        DBTLogger.LogD(TAG, "init, words:" + sWords.size());
    }
}
