package com.weltaria.game;

import com.weltaria.common.utils.DBTLogger;

/**
 * Placeholder until the game bridges land (issue 12): only the members the ad module calls, logging.
 */
public class UserGameHelper {
    private static final String TAG = "UserGameHelper";

    public static void requestGameOverBigAdsCallback(int result) {
        DBTLogger.LogD(TAG, "requestGameOverBigAdsCallback " + result);
    }

    public static void videoShow(int videoFlag) {
        DBTLogger.LogD(TAG, "videoShow " + videoFlag);
    }
}
