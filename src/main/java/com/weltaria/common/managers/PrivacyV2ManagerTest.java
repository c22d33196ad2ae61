/*
 * Implementation that grants consent without any UI. isAgreePrivacy always returns true, and both
 * delegate flows complete immediately on the caller's thread. showPrivacy reports code 1 and
 * enterConfirmPage reports code 0. The remaining methods only log.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

/**
 * 隐私协议管理，拦截
 */
@Keep
public class PrivacyV2ManagerTest implements PrivacyV2Manager {

    @Override
    public void showPrivacy(Context ctx, PrivacyDelegate delegate) {
        DBTLogger.LogD(TAG,"Test showPrivacy");
        // A null delegate is skipped. Otherwise onComplete gets code 1 and this class name as its
        // message.
        if(null != delegate){
            delegate.onComplete(1,"PrivacyManagerTest");
        }
    }

    @Override
    public boolean isAgreePrivacy() {
        DBTLogger.LogD(TAG,"Test isAgreePrivacy");
        return true;
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        DBTLogger.LogD(TAG,"Test emptyPermissionFrequencyControl");
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        DBTLogger.LogD(TAG,"Test resetPermissionFrequencyControlStartTime");
    }

    @Override
    public void enablePermissionAlert() {
        DBTLogger.LogD(TAG,"Test enablePermissionAlert");
    }

    /**
     * Not declared in PrivacyV2Manager, so it is reachable only through this class type. This also
     * holds for gotoPrivacyPolicyStatic.
     */
    public void gotoTermsServiceStatic(Activity ctx){
        DBTLogger.LogD(TAG,"Test gotoTermsServiceStatic");
    }

    public void gotoPrivacyPolicyStatic(Activity ctx){
        DBTLogger.LogD(TAG,"Test gotoPrivacyPolicyStatic");
    }

    @Override
    public void enterConfirmPage(Context ctx, PrivacyDelegate delegate) {
        // Unlike the other methods, this one writes no log and only completes the delegate with
        // code 0.
        if(null != delegate){
            delegate.onComplete(0,"返回成功");
        }
    }

    @Override
    public void onDestroy() {
        // Logs through UserAppHelper.LogD, whereas the other methods use DBTLogger.
        UserAppHelper.LogD(TAG,"Test onDestroy");
    }
}
