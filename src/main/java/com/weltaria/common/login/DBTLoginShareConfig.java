/*
 * Plain holder of one platform's app id and app key, set and read only through its accessors; both
 * fields start as null.
 */
package com.weltaria.common.login;

/**
 * ShareSDK.xml 中一个平台（Wechat、QQ、Twitter）的应用标识与密钥。
 */
public class DBTLoginShareConfig {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
