/*
 * Resend-result report for one order: app, order number, result and failure message. result and
 * failMsg are plain strings, and nothing here limits their values.
 */
package com.weltaria.pay;

/**
 * 补发结果上报请求（/PayServer/pay/upResendResult.do）。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTUpPayResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
