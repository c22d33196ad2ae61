/*
 * Wraps an app type name, normally one of the string constants declared here.
 */
package com.weltaria.common;

/**
 * 应用类型：决定游戏回调走哪种引擎，以及常量从哪里读取（SDK 模式读 DBTConstantReader）
 */
public class AppType {
    public static final String SDK = "SDK";
    public static final String COCOS_GAME_APP = "COCOS_GAME_APP";
    public static final String UNITY3D_GAME_APP = "UNITY3D_GAME_APP";
    public static final String JS_GAME_APP = "JS_GAME_APP";
    public static final String LAYA_GAME_APP = "LAYA_GAME_APP";

    /**
     * Public and not final; the constructor accepts any string without checking it.
     */
    public String name;

    public AppType(String name) {
        this.name = name;
    }
}
