/*
 * Fix-order response. PayManagerCom splits orderNos on commas and hands each number to the game.
 */
package com.weltaria.pay;

/**
 * 未发货订单应答：已支付但还没有上报发货成功的订单号，逗号分隔，没有时为空串。
 */
public class DBTPayQryFixOrderOut extends DBTNetResultBean {
    private String orderNos;

    public String getOrderNos() {
        return orderNos;
    }
}
