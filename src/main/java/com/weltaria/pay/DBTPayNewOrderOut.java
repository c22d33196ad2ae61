/*
 * New-order response. orderNo has no setter and is filled only when the response is deserialized.
 */
package com.weltaria.pay;

/**
 * 新下单应答：服务端生成的订单号。
 */
public class DBTPayNewOrderOut extends DBTNetResultBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
