/*
 * Static helpers used across the common code. Most take a Context and fall back to the current
 * application when it is null, through ctxOrApp. Meta-data reads go through getMetaDataString,
 * which catches every exception and returns "" for anything missing; getAndroidValue and getAppKey
 * are thin wrappers over it. getRandom draws from one shared Random.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jh.configmanager.DAUConfigFileManger;
import com.weltaria.common.UserAppHelper;

import java.util.Random;

/**
 * Small static helpers: unit conversion, screen size, package and manifest values.
 */
public class CommonUtil {
    private static final String TAG = "DBT-CommonUtil";

    /**
     * java.util.Random is thread-safe, so concurrent getRandom calls need no lock.
     */
    private static final Random sRandom = new Random();

    private static Context ctxOrApp(Context context) {
        return context != null ? context : UserAppHelper.curApp();
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = ctxOrApp(context).getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * px to dp, rounded to the nearest dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float density = ctxOrApp(context).getResources().getDisplayMetrics().density;
        // Example: 33 px at density 3 is 11.0, plus 0.5 truncates to 11.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * px to sp, using the font scale of the current configuration.
     */
    @SuppressWarnings("deprecation")
    public static float px2sp(Context context, float pxValue) {
        // Unlike the other conversions, this one is not rounded and returns a float.
        float scaledDensity = ctxOrApp(context).getResources().getDisplayMetrics().scaledDensity;
        return pxValue / scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = ctxOrApp(context).getResources().getDisplayMetrics();
        // The metrics follow the current configuration, so width and height swap when the
        // orientation changes.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = ctxOrApp(context).getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The application label, "" if it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            Context ctx = ctxOrApp(context);
            ApplicationInfo info = ctx.getApplicationInfo();
            CharSequence label = info.loadLabel(ctx.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "getAppName error: " + e);
            return "";
        }
    }

    /**
     * The package name the app runs under.
     */
    public static String getAppPkgName(Context context) {
        return ctxOrApp(context).getPackageName();
    }

    /**
     * The manifest package of the app, i.e. the package that holds its BuildConfig and R
     * classes. This build uses the same name for the manifest package and the application id.
     */
    public static String getAppRealPkgName(Context context) {
        return ctxOrApp(context).getApplicationInfo().packageName;
    }

    /**
     * The ad configuration appId (from the ad manager, else the bundled AdzConfig asset).
     */
    public static String getAdzConfigAppId() {
        return DAUConfigFileManger.getAdzConfigAppId(UserAppHelper.curApp());
    }

    /**
     * Key that names the app on the test-tool side (marker files under APP_TOOLS): the Umeng app
     * key from the manifest, whatever the app type.
     */
    public static String getAppKey(String appType, Context context) {
        // appType is only logged; the key comes from UMENG_APPKEY alone.
        String key = getMetaDataString(ctxOrApp(context), "UMENG_APPKEY");
        DBTLogger.LogD(TAG, "getAppKey appType:" + appType + ",key:" + key);
        return key;
    }

    /**
     * A manifest meta-data value of the application as text; "" when absent. Never null.
     */
    public static String getAndroidValue(String key) {
        return getMetaDataString(UserAppHelper.curApp(), key);
    }

    static String getMetaDataString(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        try {
            // Meta-data is only filled in when GET_META_DATA is requested, so the flag is needed
            // for the bundle below to be non-null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(key);
                if (value != null) {
                    // String.valueOf turns non-string meta-data such as an integer into its text,
                    // e.g. 12 becomes "12", which is what lets ChannelUtil parse APP_CHANNEL_ID.
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            // Any lookup failure, such as the package not being found, is logged and ends in "".
            DBTLogger.LogE(TAG, "read meta-data " + key + " error: " + e);
        }
        return "";
    }

    /**
     * A random int between min and max, both included.
     */
    public static int getRandom(int min, int max) {
        // The swap lets callers pass the bounds in either order: getRandom(5, 2) draws from 2 to
        // 5.
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // The bound is the count of allowed values: for 2 to 5, nextInt(4) gives 0 to 3, and
        // adding 2 gives 2 to 5.
        return min + sRandom.nextInt(max - min + 1);
    }

    public static String getReverseString(String str) {
        // Returns the argument unchanged: the hidden values are not decoded in this build.
        return str;
    }
}
