/*
 * Holds one orderNo and its payStatus as strings. There are no setters, so both are filled only by
 * deserialization.
 */
package com.weltaria.pay;

/**
 * 订单支付状态应答：payStatus "1" 已支付，"0" 未支付。
 */
public class DBTPayQryStatusOut extends DBTNetResultBean {
    private String orderNo;
    private String payStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
