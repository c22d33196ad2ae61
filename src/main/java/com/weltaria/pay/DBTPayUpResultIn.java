/*
 * Pay-result report for one order: status, date, platform order number, message, receipt, and the
 * paid amount, currency and quantity. It has only setters; the object is filled and then
 * serialized as a whole.
 */
package com.weltaria.pay;

/**
 * 支付结果上报请求（/PayServer/pay/upPayResultNew.do）。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTPayUpResultIn {
    private String dbtId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * amount and prodNum are primitives. If never set, they are sent as 0 rather than left out.
     */
    private float amount;
    private String currency;
    private int prodNum;
    /**
     * orderType is a string here, unlike the int orderType in DBTVerifyOrderIn.
     */
    private String orderType;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProdNum(int prodNum) {
        this.prodNum = prodNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
