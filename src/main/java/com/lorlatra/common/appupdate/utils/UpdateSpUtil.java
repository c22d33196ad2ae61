/*
 * Keeps the update prompt's state in one MMKV store: the last update info as Gson JSON, how many
 * times and when the prompt was shown, an ignored version, a "not today" timestamp, the wifi
 * auto-download flag, a silent download count and the version name recorded before installing.
 * Daily limits compare the saved last display time with DateUtils.isToday, so the count starts
 * again on the first read of a new day. checkIsNewVersionInstallSuccess compares the version saved
 * by saveAppOldVersion with the running one and wipes all state once they differ.
 */
package com.lorlatra.common.appupdate.utils;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.VersionUtils;
import com.tencent.mmkv.MMKV;

import java.util.Objects;

public class UpdateSpUtil {

    private static final String TAG = "DBT-DoConfig";

    public static final String IGNORE_VERSION = "ignore_version";
    private static final String OLD_VERSION_NAME = "old_version_name";


    // 最后一次记录软件最新版保存的数据
    public static final String UPDATE_APP_BEAN = "update_app_bean";

    // 今天排除今天不需要更新的提示：保存当前时间，对比上一次显示的时间
    public static final String TODAY_IS_NOT_NEED_SHOW = "today_is_not_need_show";

    // 是否开启wifi下发起静默下载，保存是否开启的状态
    public static final String ALERT_WIFI_DOWNLOAD_STATE = "alert_wifi_download_state";

    // 弹出框显示的次数
    public static final String ALERT_DISPLAY_COUNT = "alert_display_count";

    // 最后一次弹框展示的时间
    public static final String ALERT_LAST_DISPLAY_TIME = "alert_last_display_time";

    // 静默下载的次数
    public static final String ALERT_SILENT_DOWNLOAD_COUNT = "alert_silent_download_count";


    private static final String PREFS_FILE = "dbt_update_app_config";


    /**
     * Every accessor opens the store by the same ID, so all keys in this class share one store.
     */
    private static MMKV getSP() {
        return MMKV.mmkvWithID(PREFS_FILE, 0);
    }

    public static void saveUpdateAppJsonBean(UpdateApp updateApp) {
        if (updateApp != null) {
            // A null argument is ignored and the previously saved info stays.
            getSP().encode(UPDATE_APP_BEAN, new Gson().toJson(updateApp));
        }
    }

    @Nullable
    public static UpdateApp getUserAppJsonBean() {
        // A missing or empty value gives null; otherwise the JSON is parsed with Gson as
        // UpdateAppBean.
        String string = getSP().decodeString(UPDATE_APP_BEAN, null);
        UpdateApp updateApp = null;
        if (!TextUtils.isEmpty(string)) {
            updateApp = new Gson().fromJson(string, new TypeToken<UpdateAppBean>() {
            }.getType());
        }
        return updateApp;
    }

    /**
     * 保存展示次数
     */
    public static void saveDisplayCount(int displayCount) {
        DBTLogger.LogI(TAG, "保存弹窗展示次数：" + displayCount);
        getSP().encode(ALERT_DISPLAY_COUNT, displayCount);
    }

    public static void saveCurSilentDownloadCount(int silentDownloadCount) {
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, silentDownloadCount);
    }

    public static int getCurSilentDownloadCount(){
        return getSP().decodeInt(ALERT_SILENT_DOWNLOAD_COUNT,0);
    }

    /**
     * 获取当前的弹框展示次数
     */
    public static int getDisplayCount() {
        // 上次展示时间是不是今天
        if (!DateUtils.isToday(getLastDisplayTime())) {
            // A last display time of 0 (never shown) or from an earlier day also writes the count
            // back to 0, so this getter can modify storage.
            saveDisplayCount(0);
            return 0;
        } else {
            // 获取到当前界面展示的次数
            return getSP().decodeInt(ALERT_DISPLAY_COUNT, 0);
        }
    }

    private static void saveLastDisplayTime() {
        DBTLogger.LogI(TAG, "保存当前弹出时间");
        getSP().encode(ALERT_LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    public static long getLastDisplayTime() {
        return getSP().decodeLong(ALERT_LAST_DISPLAY_TIME, 0);
    }

    public static void increaseTodayDisplayCount(int dialogId) {
        // A negative dialogId records nothing. Otherwise the count is read first so that
        // yesterday's total restarts: a count of 2 today becomes 3, and the display time is
        // stamped as now.
        if (dialogId >= 0) {
            int displayCount = getDisplayCount();
            saveDisplayCount(++displayCount);
            saveLastDisplayTime();
        }
    }

    public static void saveIgnoreCurVersion(String curVersion) {
        getSP().encode(IGNORE_VERSION, curVersion);
    }

    public static boolean isNeedIgnoreCurVersion(String ignoreVersion) {
        String decodeString = getSP().decodeString(IGNORE_VERSION, "");
        // Returns true only when the argument exactly matches the stored ignored version.
        if (Objects.equals(decodeString, ignoreVersion)) {
            return true;
        } else {
            return false;
        }
    }


    public static void saveIsWhenWifiToDownload(boolean state) {
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, state);
    }

    public static boolean getIsWhenWifiToDownload() {
        return getSP().decodeBool(ALERT_WIFI_DOWNLOAD_STATE, false);
    }

    public static void saveTodayIsNotNeedShow() {
        DBTLogger.LogD(TAG, "saveTodayIsNotNeedShow");
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, System.currentTimeMillis());
    }

    public static boolean todayIsNotNeedShow() {
        DBTLogger.LogD(TAG, "todayIsNotNeedShow");
        long decodeLong = getSP().decodeLong(TODAY_IS_NOT_NEED_SHOW, 0);
        // 0 means the mark was never set or has been reset. Otherwise the mark applies only on the
        // calendar day it was saved.
        if (decodeLong == 0) {
            return false;
        } else {
            return DateUtils.isToday(decodeLong);
        }
    }

    public static boolean isDisplayCountLimit(int limitSize) {
        boolean state = false;
        int displayCount = getDisplayCount();
        // A limit of 0 or less disables the check. With a limit of 3, a count of 3 returns true
        // and a count of 2 returns false.
        if (limitSize > 0 && limitSize <= displayCount) {
            state = true;
        }
        return state;
    }

    public static void saveAppOldVersion() {
        String newVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        DBTLogger.LogD(TAG, "saveAppOldVersion>" + newVersionName);
        // Written through MMKV's SharedPreferences interface; checkIsNewVersionInstallSuccess
        // reads it back the same way.
        final SharedPreferences.Editor edit = getSP().edit();
        edit.putString(OLD_VERSION_NAME, newVersionName);
        edit.apply();
    }


    public static void checkIsNewVersionInstallSuccess() {
        String oldVersionName = getSP().getString(OLD_VERSION_NAME, "");
        String newVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        DBTLogger.LogD(TAG, "checkIsNewVersionInstallSuccess>" + oldVersionName + "<.newVersionName.>" + newVersionName);
        boolean isInstallSuccess = false;
        // An empty stored version (never saved or already reset) means no install is detected.
        // Because resetAllData clears that version, success is reported only once per install.
        if (!TextUtils.isEmpty(oldVersionName)) {
            if (!oldVersionName.equals(newVersionName)) {
                isInstallSuccess = true;
            }
        }

        if (isInstallSuccess) {
            DBTLogger.LogD(TAG, "新版本安装成功.newVersionName>" + newVersionName);
            UpdateStatisticUtil.reportInstallPackageSuccess();
            resetAllData();
        }
    }

    /**
     * 距上次弹出是否仍在频率限制的间隔内
     *
     * @param day 最小间隔天数
     */
    public static boolean isDisplayFrequencyLimit(int day) {
        boolean state = false;
        if (day > 0) {
            long curDate = System.currentTimeMillis();
            long lastDisplayTime = getLastDisplayTime();
            if (lastDisplayTime != 0) {
                // Integer division gives the number of whole days elapsed. With day = 2, a display
                // 36 hours ago gives 1, which is still limited; 49 hours gives 2, which is not. A
                // day of 0 or less, or no previous display, always returns false.
                long interval = (curDate - lastDisplayTime) / DateUtils.DAY_IN_MILLIS;
                if (interval < day) {
                    state = true;
                }
            }
        }
        return state;
    }

    public static void resetUpdateShowCount() {
        // Clears only the prompt counters and flags; the saved update info, ignored version and
        // old version name remain.
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0L);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0L);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
    }

    public static void resetAllData() {
        // Clears everything resetUpdateShowCount clears plus the saved update info and the old
        // version name; the ignored version is left as it is.
        getSP().encode(UPDATE_APP_BEAN, "");
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0L);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0L);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
        getSP().encode(OLD_VERSION_NAME, "");
    }
}
