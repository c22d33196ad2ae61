/*
 * Forwards AdsConstant lookups to ConstantReader under the ContantReader class name; each getter
 * returns what ConstantReader returns for the key, with the given default passed through
 * unchanged.
 */
package com.weltaria.common;

/**
 * 读取 AdsConstant 参数，同 ConstantReader
 */
public class ContantReader {

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        return ConstantReader.getAdsContantValueBool(key, defaultValue);
    }

    public static int getAdsContantValueInt(String key, int defaultValue) {
        return ConstantReader.getAdsContantValueInt(key, defaultValue);
    }

    public static String getAdsContantValueString(String key, String defaultValue) {
        return ConstantReader.getAdsContantValueString(key, defaultValue);
    }
}
