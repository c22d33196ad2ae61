/*
 * Converts loosely typed values to primitives and strings, trying Number first, then parsing the
 * trimmed text, and falling back to a default.
 */
package com.weltaria.common.utils;

/**
 * 类型转换：null 或无法转换时返回默认值
 */
public class TypeUtil {

    public static int ObjectToInt(Object obj) {
        return ObjectToIntDef(obj, 0);
    }

    /**
     * A null obj throws inside both parse attempts and ends at def. Text like 3.9 fails parseInt
     * and truncates through parseDouble to 3, and 3000000000 fails parseInt and clamps to
     * Integer.MAX_VALUE in the double cast. A Number is truncated by intValue, which wraps
     * out-of-range longs.
     */
    public static int ObjectToIntDef(Object obj, int def) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (Exception e) {
            // 允许 "3.0" 这样的小数文本
            try {
                return (int) Double.parseDouble(obj.toString().trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    /**
     * Unlike the int version there is no decimal fallback, so 3.0 as text gives def.
     */
    public static long ObjectToLongDef(Object obj, long def) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        try {
            return Long.parseLong(obj.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Null or unparsable input gives 0; parseDouble also accepts NaN and Infinity text.
     */
    public static double ObjectToDouble(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        try {
            return Double.parseDouble(obj.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float ObjectToFloat(Object obj) {
        return ObjectToFloatDef(obj, 0f);
    }

    public static float ObjectToFloatDef(Object obj, float def) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        try {
            return Float.parseFloat(obj.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String ObjectToString(Object obj) {
        return ObjectToStringDef(obj, "");
    }

    public static String ObjectToStringDef(Object obj, String def) {
        return obj == null ? def : obj.toString();
    }

    /** true、"true"、非 0 数字为 true */
    public static boolean ObjectToBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj == null) {
            return false;
        }
        String s = obj.toString().trim();
        // Non-numeric text such as yes gives 0 from ObjectToIntDef and so false; 0.5 truncates to
        // 0 and is false too, while 2 is true.
        return "true".equalsIgnoreCase(s) || ObjectToIntDef(s, 0) != 0;
    }
}
