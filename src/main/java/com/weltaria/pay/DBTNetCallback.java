/*
 * Result callback for pay requests. DBTRetryNetUtil forwards exactly one of these methods per call
 * chain.
 */
package com.weltaria.pay;

/**
 * 支付请求结果：应答 code 为 "0"/"0000" 时 onSuccess，否则 onFailed（网络错误为 ErrorCode.NET_ERR）。
 */
public interface DBTNetCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);
}
