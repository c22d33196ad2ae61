/*
 * Fixed launch-flow switch: getUseAppCommonInfoPage returns true on every call, with no stored or
 * remote override.
 */
package com.weltaria.common.utils;

/**
 * 启动流程版本选择
 */
public class PreVersionHelper {

    /**
     * 是否使用通用信息页（新版隐私弹框 PrivacyV2、新版开屏布局与进入游戏方式）。
     * 本包只带有新版隐私实现（PrivacyManagerV2Imp），因此使用新版。
     */
    public static boolean getUseAppCommonInfoPage() {
        return true;
    }
}
