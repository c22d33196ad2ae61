/*
 * Request for orders that were paid but not yet delivered, identified by app, channel, package,
 * version, device and user. It has only setters, so Java code can only write it, and serialization
 * reads it.
 */
package com.weltaria.pay;

/**
 * 未发货订单查询请求（/PayServer/pay/qryFixOrder.do）。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTPayQueryFixOrderIn {
    private String dbtId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
