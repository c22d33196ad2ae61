/*
 * Offers static access to platform services when the host Application may not be UserApp: most
 * methods forward to channel, device, version, thread and route utilities. The Application
 * reference comes only from setApp, which UserApp.onCreate calls. Methods that need UserApp's own
 * behaviour, such as doAppExit and getMainAct, check the type and otherwise do nothing or fall
 * back to the top activity.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.weltaria.route.UserGameHelperRoute;

import java.util.concurrent.ExecutorService;

/**
 * 平台公共入口：宿主 Application 不是 UserApp（SDK 模式）时也可使用
 */
public class UserAppHelper {
    private static final String TAG = "DBT-UserAppHelper";
    /**
     * Eager singleton; all other state is static, so getInstance only serves the instance methods
     * below.
     */
    private static final UserAppHelper instance = new UserAppHelper();
    /**
     * Null until setApp runs; getTopAct passes it on as is.
     */
    private static Application mApp;

    /** 设备 ID 缓存，由 DevicesUtils 读写 */
    public static String g_dbt_devceid = "";

    public static UserAppHelper getInstance() {
        return instance;
    }

    /**
     * Package-private, so only classes in this package can register the Application.
     */
    static void setApp(Application app) {
        mApp = app;
    }

    public static Application curApp() {
        return mApp;
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static String getAppType() {
        return UserApp.getAppType();
    }

    public static boolean isDebugVersion() {
        return UserApp.isDebugVersion();
    }

    public static String getVersionName(Context context) {
        return VersionUtils.getInstance().getVersionName(context);
    }

    public static String getAppChannel() {
        return ChannelUtil.instance().getAppChannel();
    }

    public static String getAppChannelStatic() {
        return getAppChannel();
    }

    public static String getUmengChannel() {
        return ChannelUtil.instance().getUmengChannel();
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /** 游戏 ID，由游戏提供 */
    public static String getGameId() {
        return String.valueOf(UserGameHelperRoute.getInstance().getGameID());
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getDeviceId(boolean showError) {
        return DevicesUtils.getDeviceId(showError);
    }

    public static String getIMEI() {
        return DevicesUtils.getIMEI();
    }

    public static String getMode() {
        return DevicesUtils.getMode();
    }

    public static String getOsVersion() {
        return DevicesUtils.getOsVersion();
    }

    public static String getOsCountryCode(Context context) {
        return DevicesUtils.getOsCountryCode(context);
    }

    public static boolean isRootSystem() {
        return DevicesUtils.isRootSystem();
    }

    public static ExecutorService getThreadPool() {
        return ThreadUtils.getInstance(getAppType()).getThreadPool();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 当前最上层页面，没有时为 null */
    public static Context getTopAct() {
        // Uses mApp, so it depends on setApp having run first.
        return ActivityLifecycleCallbackUtils.getInstance(mApp).getTopActivity();
    }

    public void doAppExit() {
        // Only UserApp knows how to exit; with another host Application this call does nothing.
        if (mApp instanceof UserApp) {
            ((UserApp) mApp).doAppExit();
        }
    }

    /** 游戏应用（非 SDK 接入） */
    public boolean isGameApp() {
        // Every app type other than AppType.SDK counts as a game app.
        return !AppType.SDK.equals(getAppType());
    }

    /** 游戏内权限申请流程结束 */
    public void doPermissionCallback() {
        LogD(TAG, "doPermissionCallback");
        // Hands the end of the game's permission flow to
        // PermissionRequestHelper.onPermissionReqCallBack.
        com.jh.utils.PermissionRequestHelper.getInstance().onPermissionReqCallBack();
    }

    public Object getMainAct() {
        // Prefers UserApp's game-page lookup; other hosts get the top activity, possibly null.
        if (mApp instanceof UserApp) {
            return ((UserApp) mApp).getMainAct();
        }
        return getTopAct();
    }
}
