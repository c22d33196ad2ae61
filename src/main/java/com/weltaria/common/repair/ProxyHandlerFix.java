/*
 * Sets a Handler.Callback on the ActivityThread main handler mH through reflection. An
 * IllegalStateException that carries "Activity top position already set to onTop" during message
 * 159 is then logged and dropped instead of crashing the app. hookSystemHandler checks a remote
 * switch first, runs its logic at most once per process, and acts only above SDK 28. Reflection
 * failures are logged and leave the handler untouched. The callback forwards each message to the
 * handler's own handleMessage and returns true, so Handler does not call handleMessage a second
 * time.
 */
package com.weltaria.common.repair;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Field;

/**
 * 拦截 ActivityThread 的 mH，忽略 "Activity top position already set to onTop" 导致的崩溃
 */
public class ProxyHandlerFix {
    public static String TAG = "BugFix.ProxyHandler";

    public static void hookSystemHandler() {
        String result = DBTOnlineConfigAgent.getConfigParams("HookHandlerSwitch");
        // Only the exact value "0" disables the hook; a missing, empty or any other value lets it
        // proceed.
        if(!TextUtils.isEmpty(result) && result.equals("0")){
            DBTLogger.LogI(TAG, "Online config switch closed....>" + result);
            return;
        }
        if (alreadyLoad) {
            return;
        }
        // The flag is set before the SDK check, so on SDK 28 and below every later call also stops
        // at the alreadyLoad test.
        alreadyLoad = true;
        if (Build.VERSION.SDK_INT <= 28) {
            return;
        }
        try {
            // by 反射 获取 ActivityThread 的实例对象
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Field field = clazz.getDeclaredField("sCurrentActivityThread");
            field.setAccessible(true);
            // sCurrentActivityThread is static, so get takes null as the receiver.
            Object activityThreadValue = field.get(null);
            // 获取ActivityThread里面原始的 mH
            Field mH = clazz.getDeclaredField("mH");
            mH.setAccessible(true);
            Handler mHValue = (Handler) mH.get(activityThreadValue);
            // 获取 Handler 的 mCallback 字段
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // 给原始的 mH 设置新的 Callback 拦截，增加容错机制，还是执行原始的handleMessage方法
            mCallbackField.set(mHValue, new ProxyHandlerCallBacK(mHValue));
            Log.d(TAG, "已为mH设置ProxyHandlerCallBack");
        } catch (Exception e) {
            Log.d(TAG, "设置ProxyHandlerCallBack失败，" + e.getMessage());
        }
    }

    //函数被多次调用时防止多次执行逻辑
    static boolean alreadyLoad = false;

    // 自定义的CallBack事件回调处理
    static class ProxyHandlerCallBacK implements Handler.Callback {

        private Handler mHandler;
        /**
         * Compared with msg.what; only messages with this code may have the exception swallowed.
         */
        private int EXECUTE_TRANSACTION = 159;

        public ProxyHandlerCallBacK(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                mHandler.handleMessage(msg);
                // Returning true tells Handler.dispatchMessage the message is handled, so mH's
                // handleMessage does not run again.
                return true;
            } catch (IllegalStateException e) {
                // A null message is mapped to "" so that contains cannot throw.
                String error = e.getMessage() != null ? e.getMessage() : "";
                if (msg.what == EXECUTE_TRANSACTION && error.contains("Activity top position already set to onTop")) {
                    Log.d(TAG, "ProxyHandlerCallBack get \"Activity top position already set to onTop\" ");
                } else {
                    // Any other IllegalStateException, or the same text under a different message
                    // code, propagates as it would without the callback.
                    throw e;
                }
            }
            return true;
        }
    }
}
