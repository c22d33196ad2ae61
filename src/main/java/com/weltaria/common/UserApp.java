/*
 * Acts as the game's Application: onCreate registers this instance with UserAppHelper, loads
 * constants, then runs the startup tasks that fit the current process through TaskDispatcher.
 * Later stages run their own task sets when callers invoke initAfterPrivacy and
 * initLimitationAfterGDPR. The remaining methods forward to channel, device, preference and
 * logging utilities, or start activities and exit the app. The static instance exists only after
 * onCreate, so static readers of it see null before that.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TaskDispatcher;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏 Application：按进程执行启动任务，提供隐私同意后、GDPR 之后的初始化入口
 */
public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";

    /**
     * Set in onCreate; stays null when the host Application is another class, so curApp and
     * isDebugVersion must tolerate null.
     */
    private static UserApp instance;
    /**
     * Process-wide flag read by isAllowShowInter; starts true and changes only through
     * setAllowShowInter.
     */
    private static boolean allowShowInter = true;

    private boolean showGDPRSuccess = false;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both references are set before ConstantReader.init and the task runs, so any task may
        // already call curApp or UserAppHelper.curApp.
        instance = this;
        UserAppHelper.setApp(this);
        ConstantReader.init();
        // A non-null result marks a secondary process, which gets only the other-process tasks
        // instead of the full application task set.
        if (TaskDispatcher.getApplicationForOtherProcess() != null) {
            TaskDispatcher.runOtherProcessTasks();
        } else {
            TaskDispatcher.runApplicationTasks();
        }
    }

    /** 用户同意隐私政策之后的初始化（只执行一次） */
    public void initAfterPrivacy() {
        TaskDispatcher.runAfterPrivacyTasks();
    }

    /** 欧盟用户同意 GDPR 协议、允许收集数据之后的初始化（只执行一次） */
    public void initLimitationAfterGDPR() {
        TaskDispatcher.runAfterGDPRTasks();
    }

    public void setShowGDPRSuccess(boolean success) {
        showGDPRSuccess = success;
        LogD(TAG, "setShowGDPRSuccess:" + success);
    }

    /** 初始化服务器地址：解析域名配置，并拉取灾备域名（下次启动生效） */
    public static void initServerURL(Context context) {
        DBTNetHost.getInstance().loadSafelyHost();
    }

    /**
     * 退出应用：关闭所有页面后结束进程。Robolectric 中不结束进程（会结束测试 JVM）。
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        // Iterates a copy, so finishing activities cannot change the list being looped over.
        List<Activity> activities = new ArrayList<Activity>(ActivityLifecycleCallbackUtils.getInstance(this).getActivities());
        for (Activity activity : activities) {
            activity.finish();
        }
        // Under Robolectric Build.FINGERPRINT is "robolectric", so activities are finished but the
        // process is kept alive.
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public String getAppChannel() {
        return ChannelUtil.instance().getAppChannel();
    }

    public String getUmengChannel() {
        return ChannelUtil.instance().getUmengChannel();
    }

    public String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    /** 游戏页面，没有时为当前最上层页面 */
    public Activity getMainAct() {
        GamePublicInterface game = ActManager.getInstance().getGameTemplate();
        // Falls back to the top activity when no game template is registered or it has no activity
        // yet; the result may then be null if no activity is tracked.
        if (game != null && game.getAct() != null) {
            return game.getAct();
        }
        return ActivityLifecycleCallbackUtils.getInstance(this).getTopActivity();
    }

    public int getSharePrefParamIntValue(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(key, defaultValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static String getAppType() {
        return Constant.sAppType.name;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static boolean isDebugVersion() {
        // Reads FLAG_DEBUGGABLE from the application info; returns false before onCreate or when
        // this class is not the host Application.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 是否开启了测试模式（打印日志） */
    public static boolean isShowLog() {
        return false;
    }

    /** 是否允许展示插屏（自家推广被点击跳转后暂不展示） */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    /** 打开页面，finishSelf 为 true 时关闭当前页面 */
    public static void startActivity(Activity act, Class<?> clazz, boolean finishSelf, Bundle extras) {
        Intent intent = new Intent(act, clazz);
        // Null extras start the activity with no extras at all.
        if (extras != null) {
            intent.putExtras(extras);
        }
        act.startActivity(intent);
        if (finishSelf) {
            act.finish();
        }
    }

    /** 打开页面并淡入淡出切换 */
    public static void startActivityAlphaOut(Activity act, Class<?> clazz, boolean finishSelf, Bundle extras) {
        startActivity(act, clazz, finishSelf, extras);
        // overridePendingTransition must follow startActivity or finish directly, which is why it
        // runs right after the shared start helper returns.
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
