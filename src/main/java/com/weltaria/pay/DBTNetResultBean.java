/*
 * Base type for pay responses. The retry helpers require their T to extend it, and each response
 * class adds its own fields.
 */
package com.weltaria.pay;

/**
 * 支付服务应答的公共部分：code 为 "0" 或 "0000" 表示成功，其他为失败，msg 为说明。
 */
public class DBTNetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
