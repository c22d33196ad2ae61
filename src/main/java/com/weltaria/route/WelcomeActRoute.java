/*
 * Lets welcome-screen code reach WelcomeAct-specific operations through a plain Context.
 * getInstance tries to load WelcomeActImp by name and keep the object that its static getInstance
 * returns. If any Exception occurs, a plain WelcomeActRoute is kept instead, and its methods only
 * log and return false or 0. checkContextIsWelcomeAct lets a caller test the context first,
 * because the overrides in WelcomeActImp cast it.
 */
package com.weltaria.route;

import android.content.Context;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Method;

public class WelcomeActRoute {
    private static final String TAG = "WelcomeActRoute";

    /**
     * Null until first resolved; after that it holds either the WelcomeActImp instance or the
     * fallback for all later calls.
     */
    private static WelcomeActRoute mWelcomeActRoute;
    public static WelcomeActRoute getInstance(){
        if(mWelcomeActRoute == null){
            try {
                Class cls = Class.forName("com.weltaria.route.WelcomeActImp");
                Method method = cls.getMethod("getInstance");
                mWelcomeActRoute = (WelcomeActRoute) method.invoke(null);
            }catch (Exception e){
                mWelcomeActRoute = new WelcomeActRoute();
            }
        }
        return mWelcomeActRoute;
    }

    /**
     * 设置初始化就绪状态
     */
    public void setIsInitReady(Context context,int IsInitReady){
        DBTLogger.LogD(TAG,"Cant invoke setIsInitReady(), class WelcomeActRouteImp not found.");
    }

    /**
     * 检测context是否是启动页Activity
     */
    public boolean checkContextIsWelcomeAct(Context context){
        DBTLogger.LogD(TAG,"Cant invoke checkContextIsWelcomeAct(), class WelcomeActRouteImp not found.");
        // With the fallback this is always false, so a caller that gates on it skips the other
        // methods.
        return false;
    }

    /**
     * 获取最大显示时间
     */
    public int getShowMaxTime(Context context){
        DBTLogger.LogD(TAG,"Cant invoke getShowMaxTime(), class WelcomeActRouteImp not found.");
        return 0;
    }

    /**
     * 获取动画总数
     */
    public int getTotalAniCounter(Context context){
        DBTLogger.LogD(TAG,"Cant invoke getTotalAniCounter(), class WelcomeActRouteImp not found.");
        return 0;
    }

    /**
     * 设置最大显示时间
     */
    public void setShowMaxTime(Context context,int mTime){
        DBTLogger.LogD(TAG,"Cant invoke setShowMaxTime(), class WelcomeActRouteImp not found.");
    }

    /**
     * 初始化完成
     */
    public void initSuccess(Context context){
        DBTLogger.LogD(TAG,"Cant invoke initSuccess(), class WelcomeActRouteImp not found.");
    }
}
