/*
 * Keeps string pairs in one static map shared by the whole process; nothing in this class removes
 * entries, so they last until the process ends.
 */
package com.lorlatra.common.dbtcertification;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证相关的常量存放
 */
public class ConstantValue {

    public static String CERTIFICATION_LIMIT_START = "CERTIFICATION_LIMIT_START";

    public static String CERTIFICATION_LIMIT_RESULT = "CERTIFICATION_LIMIT_RESULT";

    public static String CERTIFICATION_LIMIT_TIME_AREA = "CERTIFICATION_LIMIT_TIME_AREA";

    public static String CERTIFICATION_LIMIT_TIME_DURATION = "CERTIFICATION_LIMIT_TIME_DURATION";

    private static Map<String, String> hashMap = new HashMap<>();

    public static void addValue(String key, String value) {
        // Null or empty keys and values are ignored, so an entry cannot be cleared by storing an
        // empty value, and getValue returns null for unknown keys.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            hashMap.put(key, value);
        }
    }

    public static String getValue(String key) {
        return hashMap.get(key);
    }

}
