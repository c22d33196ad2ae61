/*
 * Sends analytics events for each step of the app update flow. Every method logs its own name and
 * sends one StatisticUtils event under EVENT_ID with a "type" field. Display, download and install
 * outcomes put the event kind directly in "type". User clicks set "type" to "click_type" and carry
 * the specific action in a second key that is also named "click_type".
 */
package com.lorlatra.common.appupdate.utils;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

public class UpdateStatisticUtil {
    private static final String TAG = "DBT-DoConfig";
    /**
     * Every report shares this event ID, so the "type" value is what tells one event from another.
     */
    private static final String EVENT_ID = "dbt_app_update";

    //展示更新弹框

    /**
     * 应用更新
     * <p>
     * 更新弹框展示
     * type update_dialog_show
     */
    public static void reportDialogShow() {
        DBTLogger.LogI(TAG,"reportDialogShow");
        // A new map is built on each call, so reports share no state and can be sent from any
        // caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     *
     * 安装弹框展示
     * type install_dialog_show
     */

    public static void reportInstallDialogShow(){
        DBTLogger.LogI(TAG,"reportInstallDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "install_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 静默wifi下下载完成
     * type wifi_download
     */
    public static void reportWifiDownloadSuccess() {
        DBTLogger.LogI(TAG,"reportWifiDownloadSuccess");
        HashMap<String, Object> map = new HashMap<>();
        // Distinguishes a completed silent wifi download from the one a user started, which
        // normal_download reports.
        map.put("type", "wifi_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     *
     * 普通下载完成
     * type normal_download
     */

    public static void reportNormalDownloadSuccess(){
        DBTLogger.LogI(TAG,"reportNormalDownloadSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "normal_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 安装成功
     * type install_package_success
     */
    public static void reportInstallPackageSuccess() {
        DBTLogger.LogI(TAG,"reportInstallPackageSuccess");
        HashMap<String, Object> map = new HashMap<>();
        // Called by UpdateSpUtil.checkIsNewVersionInstallSuccess once it sees that the running
        // version name differs from the saved one.
        map.put("type", "install_package_success");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击wifi下自动下载
     * type click_type
     * click_wifi_auto_download
     */
    public static void reportClickWifiAutoDownload() {
        DBTLogger.LogI(TAG,"reportClickWifiAutoDownload");
        HashMap<String, Object> map = new HashMap<>();
        // All click events use the same "type" value, so grouping by "type" counts every click
        // together and the second key separates them.
        map.put("type", "click_type");
        map.put("click_type", "click_wifi_auto_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击更新入口
     * type click_type
     * click_update_entrance
     */
    public static void reportClickUpdateEntrance() {
        DBTLogger.LogI(TAG,"reportClickUpdateEntrance");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        // The update entrance click is reported separately from the download click below, so the
        // two steps can be counted apart.
        map.put("click_type", "click_update_entrance");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击下载
     * type click_type
     * click_download
     */
    public static void reportClickDownload() {
        DBTLogger.LogI(TAG,"reportClickDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击停止下载
     * type click_type
     * click_stop_download
     */
    public static void reportClickStopDownload() {
        DBTLogger.LogI(TAG,"reportClickStopDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        // Sent when the user stops a download; any resumable progress is kept by
        // DownloadProgressHelper, not here.
        map.put("click_type", "click_stop_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击今日不再提醒
     * type click_type
     * click_not_remind_down
     */
    public static void reportClickNotRemindToday() {
        DBTLogger.LogI(TAG,"reportClickNotRemindToday");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        // The value sent is "click_not_remind_down", which differs from the method name, so
        // queries must match this string.
        map.put("click_type", "click_not_remind_down");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击放弃更新
     * type click_type
     * click_give_up_update
     */
    public static void reportClickGiveUpUpdate() {
        DBTLogger.LogI(TAG,"reportClickGiveUpUpdate");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_give_up_update");
        // Reported apart from exiting the game, so giving up an update and leaving the game stay
        // separate events.
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击退出游戏
     * type click_type
     * click_exit_game
     */
    public static void reportClickExitGame() {
        DBTLogger.LogI(TAG,"reportClickExitGame");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_exit_game");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 点击安装
     * type click_type
     * click_install
     */
    public static void reportClickInstall() {
        DBTLogger.LogI(TAG,"reportClickInstall");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        // Marks the install click; reportInstallPackageSuccess confirms the install later, once
        // the app runs with a new version name.
        map.put("click_type", "click_install");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
}
