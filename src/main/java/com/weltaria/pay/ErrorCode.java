/*
 * Failure codes produced on the client side. Retry logic matches them by their code string, as
 * DBTVerifyRetryNetUtil does.
 */
package com.weltaria.pay;

/**
 * 客户端自己给出的失败码：NET_ERR 请求没有得到应答，SERVER_ERR 应答为空或无法解析。
 */
public enum ErrorCode {
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
