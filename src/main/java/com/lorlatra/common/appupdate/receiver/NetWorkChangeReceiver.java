/*
 * Turns each connectivity broadcast into two flags, Wi-Fi connected and mobile data connected, and
 * passes them to the single registered listener. UpdateModel uses this to restart a failed
 * download once Wi-Fi returns.
 */
package com.lorlatra.common.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlatra.common.appupdate.listener.INetWorKChangeListener;
import com.weltaria.common.utils.DBTLogger;

/**
 * 网络状态监听类
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkChangeReceiver";

    private INetWorKChangeListener mINetWorKChangeListener;

    public INetWorKChangeListener getINetWorKChangeListener() {
        return mINetWorKChangeListener;
    }

    public void setINetWorKChangeListener(INetWorKChangeListener INetWorKChangeListener) {
        mINetWorKChangeListener = INetWorKChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取具体连接的网络状态
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo, as on a device without that network type, counts as not connected.
        // Both flags can therefore be false when offline, and both true when each network reports
        // connected.
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifi = false;
        boolean isNet = false;
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            isWifi = true;
            DBTLogger.LogI(TAG, "WIFI已连接");
        }
        if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
            isNet = true;
            DBTLogger.LogI(TAG, "数据流量已连接");
        }

        // With no listener set, the broadcast is only logged.
        if (mINetWorKChangeListener != null) {
            mINetWorKChangeListener.onNetWorkChange(isWifi, isNet);
        }
    }

}
