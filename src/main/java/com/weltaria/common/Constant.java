package com.weltaria.common;

/**
 * 平台全局常量
 */
public class Constant {

    /** 当前应用类型，UserApp.getAppType() 由此读取 */
    public static AppType sAppType = new AppType(AppType.LAYA_GAME_APP);
}
