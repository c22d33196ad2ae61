/*
 * Supplies identifiers for reporting: a manifest key, cached in a single eager instance, and four
 * attribution strings read from the shared preferences on every call. Apart from that cached key
 * there is no state, and the static getters take a Context only for the preference reads.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * App and attribution ids:
 * <ul>
 * <li>the Umeng app key, manifest meta-data UMENG_APPKEY, which is also the app's dbt id;</li>
 * <li>AppsFlyer attribution values, kept in the common preferences (SharedPreferencesUtil) under
 * "appsflyer_id", "appsflyer_media_source", "appsflyer_campaign" and "appsflyer_site_id" by the
 * attribution code; "" until stored.</li>
 * </ul>
 */
public class UnionIdUtils {
    public static final String KEY_APPSFLYER_ID = "appsflyer_id";
    public static final String KEY_APPSFLYER_MEDIA = "appsflyer_media_source";
    public static final String KEY_APPSFLYER_CAMPAIGN = "appsflyer_campaign";
    public static final String KEY_APPSFLYER_SITE_ID = "appsflyer_site_id";

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UnionIdUtils sInstance = new UnionIdUtils();

    private String mUmengAppKey;

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        return sInstance;
    }

    /**
     * Manifest meta-data UMENG_APPKEY, "" when absent.
     */
    public String getUmengAppKey() {
        // Null means not looked up yet; if CommonUtil returns null the lookup simply repeats on
        // the next call. Without synchronization, concurrent first calls may each do the lookup.
        if (mUmengAppKey == null) {
            mUmengAppKey = CommonUtil.getAndroidValue("UMENG_APPKEY");
        }
        return mUmengAppKey;
    }

    /**
     * The dbt id of the app, i.e. its Umeng app key.
     */
    public static String getDbtId(Context context) {
        // The context argument is ignored; the result is the cached manifest key.
        return getInstance().getUmengAppKey();
    }

    public static String getAppsflyerId(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, KEY_APPSFLYER_ID, "");
    }

    public static String getAppsflyerMedia(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, KEY_APPSFLYER_MEDIA, "");
    }

    public static String getAppsflyerCamp(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, KEY_APPSFLYER_CAMPAIGN, "");
    }

    public static String getAppsflyerSetid(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, KEY_APPSFLYER_SITE_ID, "");
    }
}
