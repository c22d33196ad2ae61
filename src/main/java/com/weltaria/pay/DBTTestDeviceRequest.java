/*
 * Request holding only dbtId and deviceId. Both are strings, set through the setters and read by
 * serialization.
 */
package com.weltaria.pay;

/**
 * 测试设备上报请求。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTTestDeviceRequest {
    private String dbtId;
    private String deviceId;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
