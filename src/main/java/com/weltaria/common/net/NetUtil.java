/*
 * Answers connectivity questions from the system ConnectivityManager's active network;
 * isConnectingNet runs the same check and adds a debug log line.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaria.common.utils.DBTLogger;

/**
 * 网络连接状态
 */
public class NetUtil {
    private static final String TAG = "DBT-NetUtil";

    /** 当前是否有可用的网络连接 */
    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline rather than as an error.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which yields false.
        // isConnected then requires an established connection, not just an available interface.
        return info != null && info.isConnected();
    }

    /** 同 isConnect，并记录当前网络状态 */
    public static boolean isConnectingNet(Context context) {
        boolean connected = isConnect(context);
        DBTLogger.LogD(TAG, "isConnectingNet:" + connected);
        return connected;
    }
}
