// Stand-in for the DBT SDK's constant reader (com.dbtsdk.common.DBTConstantReader), which reads
// the ad and pay constants of a host app when this SDK runs in SDK mode (AppType.SDK). The real
// SDK is not available; this stand-in has no constants, so every lookup gives its default.
package com.dbtsdk.common;

public class DBTConstantReader {

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static int getAdsContantValueInt(String key, int defaultValue) {
        return defaultValue;
    }

    public static String getAdsContantValueString(String key, String defaultValue) {
        return defaultValue;
    }

    /**
     * @return "" (no pay constants in this stand-in)
     */
    public static String getValue(String key) {
        return "";
    }
}
