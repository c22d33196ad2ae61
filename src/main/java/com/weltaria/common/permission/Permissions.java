/*
 * Lists the dangerous permissions that the app's manifest requests. getPermissions reads
 * requestedPermissions from the current application's package info. It drops nulls and duplicates
 * and keeps the entries that isDangerous accepts. isDangerous asks the system for each
 * permission's protection level, and it falls back to a fixed set of platform names when the
 * system cannot describe the permission. A failure while reading the package returns whatever was
 * collected before it, which may be nothing.
 */
package com.weltaria.common.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The runtime ("dangerous") permissions the app declares in its manifest.
 */
public class Permissions {
    private static final String TAG = "DBT-Permissions";

    /**
     * Platform permissions of protection level dangerous; used when the system cannot describe a
     * permission.
     */
    private static final Set<String> KNOWN_DANGEROUS = new HashSet<String>(Arrays.asList(
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.CAMERA",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS", "android.permission.CALL_PHONE",
            "android.permission.ANSWER_PHONE_CALLS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.ADD_VOICEMAIL", "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.BODY_SENSORS", "android.permission.ACTIVITY_RECOGNITION",
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_MEDIA_LOCATION",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
            "android.permission.POST_NOTIFICATIONS",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE",
            "android.permission.NEARBY_WIFI_DEVICES", "android.permission.UWB_RANGING"
    ));

    /**
     * The dangerous permissions of the app manifest, in manifest order; empty when none.
     */
    public static String[] getPermissions() {
        Context context = UserAppHelper.curApp();
        List<String> result = new ArrayList<String>();
        // Without an application context there is nothing to read; callers get an empty array,
        // never null.
        if (context == null) {
            return new String[0];
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Keeps the first occurrence in manifest order.
                    if (permission != null && !result.contains(permission) && isDangerous(pm, permission)) {
                        result.add(permission);
                    }
                }
            }
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "read manifest permissions error: " + e);
        }
        return result.toArray(new String[0]);
    }

    @SuppressWarnings("deprecation")
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
            // From Android 9 getProtection gives the base level. Older versions mask
            // protectionLevel with PROTECTION_MASK_BASE to strip flag bits, so a dangerous level
            // with extra flags still compares equal.
            int protection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? permissionInfo.getProtection()
                    : permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
            return protection == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (Exception e) {
            // A permission the system cannot look up is judged by the fixed list.
            return KNOWN_DANGEROUS.contains(permission);
        }
    }
}
