/*
 * Request for the pay status of orders. All three fields are strings, set only through the
 * setters.
 */
package com.weltaria.pay;

/**
 * 订单支付状态查询请求（/PayServer/pay/qryOrderStatus.do）。字段经 Gson 转成 k=v 表单，只用字符串和基本类型。
 */
public class DBTPayQryStatusIn {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Takes a single string, so the caller must already have joined any list of order numbers.
     */
    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
