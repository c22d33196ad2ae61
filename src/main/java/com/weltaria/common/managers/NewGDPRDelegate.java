package com.weltaria.common.managers;

/**
 * GDPR 协议弹框结果回调
 */
public interface NewGDPRDelegate {

    /**
     * @param state 1 不是欧盟用户，2/12 同意，3/13 拒绝，4 关闭，0 失败
     */
    void onComplete(int code, int state, String msg);
}
