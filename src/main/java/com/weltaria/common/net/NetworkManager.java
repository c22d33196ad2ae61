/*
 * Reports whether the device has a network connection. isConnect checks the active network's
 * transports on API 23 and later, or the legacy NetworkInfo state below that. isConnectByValidated
 * instead looks for "VALIDATED" in the capabilities text. The ping methods go further and run one
 * system ping to a given or default address. isConnectingNetAsy runs that ping on UserAppHelper's
 * thread pool and reports through a callback, while isConnectingNetSyc blocks.
 */
package com.weltaria.common.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;

/**
 * 设备是否可以连接网络
 */
public class NetworkManager {
    private static volatile NetworkManager mInstance;
    private static Object lock = new Object();

    public static NetworkManager getInstance() {

        // Double-checked locking on a private lock object, with a volatile instance field.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new NetworkManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 是否成功连接网络
     *
     * @param context
     */
    @TargetApi(23)
    public boolean isConnect(Context context) {

        // Any exception, such as a null context or a failing system call, is swallowed and gives
        // false.
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ( Build.VERSION.SDK_INT >= 23) {
                Network network = conn.getActiveNetwork();

                NetworkCapabilities networkCapabilities = conn.getNetworkCapabilities(network);

                // When there is no active network or no capabilities, the method falls through to
                // false.
                if (networkCapabilities != null) {

                    // Only these four transports count, so a network using any other transport
                    // reports false.
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {//判断网络是否连接
                    if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {//判断连接状态为连接成功
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    @TargetApi(23)
    public boolean isConnectByValidated(Context context) {

        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ( Build.VERSION.SDK_INT >= 23) {
                Network network = conn.getActiveNetwork();

                NetworkCapabilities networkCapabilities = conn.getNetworkCapabilities(network);

                if (networkCapabilities != null) {
                    // Matches the capabilities' text form; below API 23 no validation is checked,
                    // and the result equals isConnect's.
                    return networkCapabilities.toString().contains("VALIDATED");
                }
            } else {
                NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {//判断网络是否连接
                    if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {//判断连接状态为连接成功
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否连接上网络,同步方法
     */
    public boolean isConnectingNet(Context context) {
        return isConnect(context);
    }

    /**
     * 检测网络连接状态，异步方法，用于UI线程
     *
     * @param context
     * @param ip
     * @param callback
     */
    public void isConnectingNetAsy(final Context context, final String ip, final NetConnectCallback callback) {
        // A null callback means no check and no ping at all.
        if (callback == null)
            return;
        if (isConnectingNet(context)) {
            // The callback runs on a pool thread here, but on the caller's thread in the offline
            // branch below.
            UserAppHelper.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(isPingConnecting(ip));
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    /**
     * 检测网络连接状态，同步方法，请不要在UI线程调用
     *
     * @param context
     * @param ip
     */
    public boolean isConnectingNetSyc(final Context context, final String ip) {
        if (isConnectingNet(context)) {
            return isPingConnecting(ip);
        } else {
            return false;
        }
    }

    /*
     * 外网测试机，测试是否connected
     */
    public boolean isPingConnecting(String ip) {
        boolean isPingSuccess = false;

        if (ip == null || ip.length() <= 0) {
            // With no address given, the "AppLocation" constant picks the target: 1 selects the
            // first address, and any other value the second.
            if (1 == ConstantReader.getAdsContantValueInt("AppLocation", 0)) {
                ip = "8.8.8.8"; // 国外直接用8.8.8.8
            } else {
                ip = "223.5.5.5"; // 国内直接用223.5.5.5
            }
        }

        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            StringBuffer cmdBuf = new StringBuffer();
            // One echo request ("-c 1") with a two-second deadline ("-w 2"), so the call blocks
            // for about two seconds at most.
            cmdBuf.append("ping -c 1 -w 2 ");
            cmdBuf.append(ip);
            process = runtime.exec(cmdBuf.toString());
            // A zero exit status means a reply arrived; any other status, or an exception, leaves
            // the result false.
            int status = process.waitFor();
            if (status == 0) {
                isPingSuccess = true;
            } else {
                isPingSuccess = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so code higher up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != process) {
                // Destroys the child process even when exec or waitFor failed.
                process.destroy();
            }
            runtime.gc();
        }
        return isPingSuccess;
    }
}
