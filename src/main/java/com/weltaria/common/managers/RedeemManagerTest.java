/*
 * Implementation of the redeem contract that logs each call and its arguments. It never invokes
 * the RedeemCallback, so callers receive no result.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

public class RedeemManagerTest implements RedeemManager {
    @Override
    public void redeemGetAllInfo(RedeemCallback mRedeemCallback) {
        log("redeemGetAllInfo");
    }

    @Override
    public void redeemGetCode(String infoId, RedeemCallback mRedeemCallback) {
        log("redeemGetCode---infoId:"+infoId);
    }

    @Override
    public void redeemVerifyCode(String code, RedeemCallback mRedeemCallback) {
        log("redeemVerifyCode---code:"+code);
    }

    @Override
    public void redeemOffCode(String infoId, String code, RedeemCallback mRedeemCallback) {
        log("redeemOffCode---infoId:"+infoId+",code:"+code);
    }
    /**
     * All messages go to RedeemManager.TAG, prefixed with "test ".
     */
    private void log(String msg){
        DBTLogger.LogD(TAG,"test "+msg);
    }
}
