/*
 * Checks the app's Umeng channel against a fixed set of Huawei channel names.
 */
package com.lorlatra.common.dbtprivacy;

import com.weltaria.common.UserAppHelper;

/**
 * 隐私弹窗的渠道开关
 */
public class PrivacySwitcher {

    /** 华为渠道（hwt、huawei、hwpps、huawei_foreign）：隐私弹窗不限地区 */
    public static boolean isHuaweiChannel() {
        String channel = UserAppHelper.getUmengChannel();
        // With the constants on the left, a null channel returns false.
        return "hwt".equals(channel) || "huawei".equals(channel)
                || "hwpps".equals(channel) || "huawei_foreign".equals(channel);
    }
}
