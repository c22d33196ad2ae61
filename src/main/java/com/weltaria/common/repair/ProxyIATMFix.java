/*
 * On Samsung devices running SDK 30, replaces the IActivityTaskManager instance cached in
 * ActivityTaskManager's singleton with a dynamic proxy. If reportSizeConfigurations then fails,
 * the app is closed through UserAppHelper instead of the exception propagating. hookReportSize
 * checks a remote switch, the device and the version, then walks IActivityTaskManagerSingleton to
 * Singleton.mInstance by reflection. A null at either step, or any reflection exception, is logged
 * and leaves the original instance in place. Every other interface method is forwarded to the
 * original object, and the target's own exception is unwrapped and rethrown.
 */
package com.weltaria.common.repair;

import android.os.Build;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 解决三星 Android 11 (SDK 30) 设备调用reportSizeConfigurations导致闪退
 */

public class ProxyIATMFix {
    private final static String TAG = "BugFix.HookIATM";
    public static void hookReportSize() {
        String result = DBTOnlineConfigAgent.getConfigParams("HookIATMSwitch");
        // Any non-empty switch value disables the hook, not only "0"; only a missing or empty
        // value lets it run.
        if(!TextUtils.isEmpty(result)){
            DBTLogger.LogI(TAG, "Online config switch closed....>" + result);
            return;
        }

        // The brand test ignores case, so "samsung" and "Samsung" both match; any other SDK level
        // or brand only logs.
        if(Build.VERSION.SDK_INT == 30 && Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
            try{
                Class cls = Class.forName("android.app.ActivityTaskManager");
                Field field = cls.getDeclaredField("IActivityTaskManagerSingleton");
                field.setAccessible(true);
                Object iActivityManagerSingleton = field.get(null);
                if(iActivityManagerSingleton == null){
                    DBTLogger.LogI(TAG, "hook iActivityManagerSingleton is empty!");
                    return;
                }
                Field mInstance_field = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
                mInstance_field.setAccessible(true);
                Object iActivityManager = mInstance_field.get(iActivityManagerSingleton);
                // A null mInstance leaves nothing to wrap, so the method returns without
                // installing the proxy.
                if(iActivityManager == null){
                    DBTLogger.LogI(TAG, "hook iActivityManager is empty!");
                    return ;
                }

                Class iActivityManagerClass = Class.forName("android.app.IActivityTaskManager");
                Class[] proxyInfs = new Class[]{iActivityManagerClass};
                // The proxy implements only IActivityTaskManager and uses that interface's class
                // loader, so callers that cast to the interface still work.
                Object proxyIAMInstance = Proxy.newProxyInstance(iActivityManagerClass.getClassLoader(), proxyInfs, new IActivityManagerProxy(iActivityManager));
                // Writing the proxy back into mInstance makes later reads of this singleton field
                // return the proxy instead of the original.
                mInstance_field.set(iActivityManagerSingleton, proxyIAMInstance);
                DBTLogger.LogI(TAG, "hook success!");
            }catch (Exception e){
                DBTLogger.LogE(TAG, "hook error..>" + e);
            }
        }else {
            DBTLogger.LogI(TAG, "hook IATM not match version(" + Build.VERSION.SDK_INT + ") or brand(" + Build.BRAND + ")!");
        }
    }

    private static class IActivityManagerProxy implements InvocationHandler {

        private final Object mActivityManager;

        public IActivityManagerProxy(Object activityManager) {
            this.mActivityManager = activityManager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("reportSizeConfigurations".equals(method.getName())) {
                try{
                    DBTLogger.LogD(TAG, "hook reportSizeConfigurations execute ");
                    // Method.invoke wraps a failure of the target in InvocationTargetException,
                    // which the catch below handles as an Exception.
                    return method.invoke(mActivityManager, args);
                }catch (Exception e){
                    e.printStackTrace();
                    DBTLogger.LogE(TAG, "reportSizeConfigurations exception: "+e.toString());
                    // After a failed call the app is exited, the proxy returns null, and the
                    // target's exception is not rethrown.
                    UserAppHelper.getInstance().doAppExit();
                }
                return null;
            }

            try {
                return method.invoke(mActivityManager,args);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the exception the real method threw, so callers see the same
                // type as without the proxy; other reflection exceptions from invoke are not
                // caught here.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
