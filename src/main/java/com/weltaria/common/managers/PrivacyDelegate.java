package com.weltaria.common.managers;

/**
 * 隐私协议弹框结果回调
 */
public interface PrivacyDelegate {

    /**
     * @param code 0 不同意并退出，-1 频率控制中未弹框，11 未弹框，其他 同意
     */
    void onComplete(int code, String msg);
}
