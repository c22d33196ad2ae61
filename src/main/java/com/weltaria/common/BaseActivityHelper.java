/*
 * Static helpers shared by screens and the app: screen size and orientation from resources, remote
 * config and statistics calls passed on to their helpers, launch counters, and the first installed
 * version kept in shared preferences. Most methods forward a single call; the install-version
 * methods write to preferences on the first read.
 */
package com.weltaria.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.weltaria.common.remote.config.RemoteConfigHelper;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.VersionUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 页面与应用的公共工具：屏幕、在线参数、统计、安装版本等
 */
public class BaseActivityHelper {
    private static final String TAG = "DBT-BaseActivityHelper";
    private static final String KEY_INSTALL_VERSION = "install_version";

    /**
     * Pixels of the current orientation, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Anything that is not landscape counts as portrait, including an undefined orientation.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getOnlineConfigParams(String key) {
        return RemoteConfigHelper.getOnlineConfigParams(key);
    }

    public static void updateOnlineConfig(Context context) {
        RemoteConfigHelper.updateRemoteConfig(context);
    }

    /** 反馈只在反馈页在线提交，没有需要同步的本地数据 */
    public static void syncFeedback(Context context) {
        DBTLogger.LogD(TAG, "syncFeedback: nothing queued");
    }

    /** 首次安装的版本（首次读取时记为当前版本） */
    public static String getInstallVersion(Context context) {
        String installVersion = SharedPreferencesUtil.getInstance().getString(context, KEY_INSTALL_VERSION, "");
        // Empty means never stored, so the current version name is saved and returned. Example:
        // the first read on 1.0.0 stores 1.0.0, and after an update to 1.1.0 it still returns
        // 1.0.0.
        if (installVersion.length() == 0) {
            installVersion = VersionUtils.getInstance().getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(context, KEY_INSTALL_VERSION, installVersion);
        }
        return installVersion;
    }

    /** 当前版本是否就是首次安装的版本 */
    public static boolean isInstallVersion(Context context) {
        // Calls getInstallVersion(), so on the very first call it also stores the version and
        // returns true.
        return getInstallVersion(context).equals(VersionUtils.getInstance().getVersionName(context));
    }

    public static int getUserLauncherCount() {
        return AppLuncherDayUtil.getInstance().getUserLauncherCount();
    }

    public static int getLauncherDays(Context context) {
        return AppLuncherDayUtil.getInstance().getLauncherDays(context);
    }

    public static void onEvent(String eventId, String value) {
        StatisticUtils.onEvent(eventId, value);
    }

    public static void onNewEvent(String eventId) {
        // Sends the event with an empty property map rather than null.
        StatisticUtils.onNewEvent(eventId, new HashMap<String, Object>());
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticUtils.onNewEvent(eventId, params);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] flags) {
        StatisticUtils.onNewEvent(eventId, params, flags);
    }

    public static void reportError(Context context, String error) {
        // Only logs the text; the context is not used.
        DBTLogger.LogE(TAG, "reportError:" + error);
    }

    public static void copyMsgToClipboard(Context context, String msg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied when the clipboard service is unavailable; the clip label is "msg".
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("msg", msg));
        }
    }

    /** 文件的 Uri，7.0 起通过应用的 FileProvider 提供 */
    public static Uri getFileUri(Context context, File file) {
        // From API 24 this returns a content Uri from the FileProvider whose authority is the
        // package name plus ".updatefileprovider". That provider must be declared in the manifest
        // and cover the file's path, or FileProvider throws. Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** 是否开启游戏测试模式 */
    public static boolean getAppDebugStatic() {
        // Returns UserApp's debug-version flag.
        return UserApp.isDebugVersion();
    }
}
