/*
 * Reads the installed app's PackageInfo and reduces it to a version name or code, returning "" or
 * 0 whenever the lookup fails.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.weltaria.common.UserAppHelper;

/**
 * Version name and code of the installed app.
 */
public class VersionUtils {
    private static final String TAG = "DBT-VersionUtils";

    private static final VersionUtils sInstance = new VersionUtils();

    private VersionUtils() {
    }

    public static VersionUtils getInstance() {
        return sInstance;
    }

    private PackageInfo getPackageInfo(Context context) {
        // A null context falls back to the current application; any exception is logged and
        // becomes null, which both getters map to their defaults.
        Context ctx = context != null ? context : UserAppHelper.curApp();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "getPackageInfo error: " + e);
            return null;
        }
    }

    /**
     * versionName of the app, "" when unknown. Never null.
     */
    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * versionCode of the app (lower 32 bits of the long version code), 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the long code carries versionCodeMajor in its high 32 bits; the cast
            // keeps only the low bits, e.g. 0x100000005 gives 5.
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }
}
