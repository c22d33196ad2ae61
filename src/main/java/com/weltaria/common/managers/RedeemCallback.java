/*
 * Callback for a redeem-code request, reporting an error code as a string together with a message.
 */
package com.weltaria.common.managers;

/**
 * 兑换码请求结果回调
 */
public interface RedeemCallback {

    void onResult(String errCode, String msg);
}
