package com.weltaria.common.managers;

public interface RedeemManager {
    /**
     * Log tag for redeem implementations.
     */
    String TAG = "DBT-RedeemManager";

    /**
     * Fetches all redeemable item info through the callback.
     */
    public void redeemGetAllInfo(RedeemCallback mRedeemCallback);

    /**
     *  生成电子兑换码
     * @param infoId
     * @param mRedeemCallback
     */
    public void redeemGetCode(String infoId,RedeemCallback mRedeemCallback);

    /**
     * 验证电子兑换码
     * @param code
     * @param mRedeemCallback
     */
    public void redeemVerifyCode(String code,RedeemCallback mRedeemCallback);

    /**
     * 注销电子兑换码
     * @param infoId
     * @param code
     * @param mRedeemCallback
     */
    public void redeemOffCode(String infoId,String code,RedeemCallback mRedeemCallback);
}
