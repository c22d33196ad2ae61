/*
 * Reads the licence lines from a text asset for the splash screen, and returns an empty string
 * when there is no activity or the asset cannot be read.
 */
package com.tallara.banhao;

import android.app.Activity;

import com.weltaria.common.utils.DBTLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Licence lines ("版号") of the game, shown on the splash screen.
 */
public class BanhaoAPI {
    private static final String TAG = "DBT-BanhaoAPI";

    private static final String BANHAO_FILE = "banhao.txt";

    /**
     * The non-blank lines of asset banhao.txt (UTF-8), trimmed and joined with "\n"; "" when the
     * asset is missing or unreadable.
     */
    public static String getBanhaoInGame(Activity activity) {
        // Without an activity there are no assets to open.
        if (activity == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(BANHAO_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String item = line.trim();
                if (item.length() == 0) {
                    continue;
                }
                // The separator goes only between kept lines, so blank lines never produce empty
                // entries; for lines "A", "", " B " the result is "A\nB".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(item);
            }
        } catch (Exception e) {
            DBTLogger.LogD(TAG, "banhao.txt not configured or unreadable: " + e);
            return "";
        } finally {
            // The reader is closed on every path, and an error while closing is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return sb.toString();
    }
}
