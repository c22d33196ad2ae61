/*
 * Keeps an ads-package entry point for reading a constant as a string, passing the key and default
 * unchanged to ConstantReader.
 */
package com.weltaria.ad;

import com.weltaria.common.ConstantReader;

/**
 * 读取 AdsConstant 参数，同 ConstantReader
 */
public class AdsContantReader {

    public static String getAdsContantValueString(String key, String defaultValue) {
        return ConstantReader.getAdsContantValueString(key, defaultValue);
    }
}
