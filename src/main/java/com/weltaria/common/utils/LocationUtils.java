/*
 * Answers region questions from the build's AppLocation ads constant and, for foreign builds,
 * checks the OS country against a fixed EEA list; nothing is cached, so each call reads the
 * constant and the country again.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 包的发行区域：AdsConstant.AppLocation 0 为国内，其他为海外；欧盟按设备国家判断
 */
public class LocationUtils {

    /** 欧洲经济区国家（含英国、瑞士） */
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv",
            "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb", "ch");

    public static boolean isLocalConfigInChina() {
        // A missing AppLocation reads as 0 and so counts as a China build.
        return ConstantReader.getAdsContantValueInt("AppLocation", 0) == 0;
    }

    public static boolean isLocalConfigInForeign() {
        return !isLocalConfigInChina();
    }

    public static boolean isLocalConfigInEEA() {
        if (!isLocalConfigInForeign()) {
            return false;
        }
        String country = DevicesUtils.getOsCountryCode(UserAppHelper.curApp());
        // A null country gives false; matching is on the lower-cased code, so DE becomes de.
        return country != null && EEA_COUNTRIES.contains(country.toLowerCase());
    }
}
