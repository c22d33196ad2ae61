/*
 * Singleton that hands a code and JSON string to the native jniCall and returns its result
 * unchanged.
 */
package com.weltaria.common;

/**
 * 平台原生环境：请求数据编码等由原生库完成（code "3"：编码请求数据，放入请求头/参数 ENCODE_DATA）
 */
public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public Object jniCall(String code, String json) {
        return UserAppEnvNative.jniCall(code, json);
    }
}
