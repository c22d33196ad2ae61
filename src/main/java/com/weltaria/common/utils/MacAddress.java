/*
 * Walks the system network interfaces looking for wlan0 and, if that yields nothing, eth0,
 * formatting the hardware address as upper-case hex pairs. Every failure collapses to an empty
 * string, which getMac also uses as the signal to try the next name.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * MAC address of the device's network interface.
 */
public class MacAddress {
    private static final String TAG = "DBT-MacAddress";

    /**
     * The hardware address of wlan0 (else eth0) as "AA:BB:CC:DD:EE:FF"; "" when the system does
     * not expose it (Android 11+ hides it from apps).
     */
    public static String getMac(Context context) {
        String mac = readInterfaceMac("wlan0");
        if (mac.length() == 0) {
            mac = readInterfaceMac("eth0");
        }
        return mac;
    }

    private static String readInterfaceMac(String name) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!name.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                // The first interface whose name matches, ignoring case, decides the result; a
                // null or empty address returns "" at once without looking further.
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff makes the byte unsigned before formatting, so bytes 0x0A
                    // and (byte) 0xFA print as 0A:FA rather than a negative value.
                    sb.append(String.format(Locale.US, "%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            DBTLogger.LogE(TAG, "read mac of " + name + " error: " + e);
        }
        return "";
    }
}
