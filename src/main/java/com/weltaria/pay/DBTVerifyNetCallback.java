/*
 * Callback used by DBTVerifyRetryNetUtil, which calls exactly one of its methods per verify chain.
 */
package com.weltaria.pay;

/**
 * 服务端订单校验结果：校验通过 onSuccess，订单未通过校验或请求失败 onFailed。
 */
public interface DBTVerifyNetCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);
}
