/*
 * Supplies the working behavior behind WelcomeActRoute. getInstance is the public static
 * no-argument method that the route invokes reflectively. Each override casts the given Context to
 * WelcomeAct and reads or writes that activity, either directly or through its theHelper field.
 * All overrides except checkContextIsWelcomeAct therefore require a WelcomeAct context and throw
 * ClassCastException otherwise.
 */
package com.weltaria.route;

import android.content.Context;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.utils.DBTLogger;

public class WelcomeActImp extends WelcomeActRoute {
    private static final String TAG = "WelcomeActImp";
    /**
     * Kept separately from the route's cached field. Once the route has resolved, both fields
     * refer to the same object.
     */
    private static WelcomeActImp mWelcomeActImp;
    public static WelcomeActImp getInstance(){
        if(mWelcomeActImp == null){
            mWelcomeActImp = new WelcomeActImp();
        }
        return mWelcomeActImp;
    }

    @Override
    public void setIsInitReady(Context context, int IsInitReady) {
        DBTLogger.LogD(TAG,"setIsInitReady");
        ((WelcomeAct)context).bIsInitReady = IsInitReady;
    }

    @Override
    public boolean checkContextIsWelcomeAct(Context context) {
        DBTLogger.LogD(TAG,"checkContextIsWelcomeAct");
        return context instanceof WelcomeAct;
    }

    @Override
    public int getShowMaxTime(Context context) {
        DBTLogger.LogD(TAG,"getShowMaxTime");
        return ((WelcomeAct)context).theHelper.getShowMaxTime();
    }

    @Override
    public int getTotalAniCounter(Context context) {
        DBTLogger.LogD(TAG,"getTotalAniCounter");
        return ((WelcomeAct)context).theHelper.getTotalAniCounter();
    }

    @Override
    public void setShowMaxTime(Context context, int mTime) {
        DBTLogger.LogD(TAG,"setShowMaxTime");
        ((WelcomeAct)context).theHelper.setShowMaxTime(mTime);
    }

    @Override
    public void initSuccess(Context context){
        DBTLogger.LogD(TAG,"setShowMaxTime");
        ((WelcomeAct)context).initSuccess();
    }
}
