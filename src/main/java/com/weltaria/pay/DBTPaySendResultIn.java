/*
 * Delivery-result report for one order. It also carries the platform order number, finish time,
 * message and receipt. Every field is a string, so the caller formats status and finishDate
 * itself, and nothing here checks them.
 */
package com.weltaria.pay;

/**
 * 发货结果上报请求（/PayServer/pay/upSendResultNew.do）。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTPaySendResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    /**
     * receipt is stored exactly as given; no length or encoding limit is applied here.
     */
    private String receipt;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
