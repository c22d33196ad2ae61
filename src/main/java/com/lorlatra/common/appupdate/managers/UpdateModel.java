/*
 * Drives the in-app update flow from the welcome screen. onWelcomeCheckUpdate builds a
 * DownloadManager, an optional DialogManager and a ConfigManager, then asks the ConfigManager
 * whether a newer version exists. It either shows an update dialog or hands control straight back
 * through the caller's callback. The ConfigManager can trigger startDownload, which registers a
 * connectivity receiver and starts the download; the finish callback reports statistics and
 * installs the file if the dialog is still up. Public methods that touch mDownloadManager need
 * onWelcomeCheckUpdate to have created it first.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.dialogs.UpdateBaseDialog;
import com.lorlatra.common.appupdate.listener.INetWorKChangeListener;
import com.lorlatra.common.appupdate.listener.IUpdateDownloadCallback;
import com.lorlatra.common.appupdate.receiver.NetWorkChangeReceiver;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.lorlatra.common.appupdate.utils.UpdateStatisticUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.VersionUtils;

import java.io.File;

/**
 * 升级管理类
 */
public class UpdateModel {
    private static UpdateModel mInstance;
    private ConfigManager mConfigManager;
    private String curVersionName;
    /**
     * Set once a real check has been handed to the ConfigManager. While it is true,
     * onWelcomeCheckUpdate returns at once; it is cleared only when the start activity is
     * destroyed while the current update has isConstraint() == 0.
     */
    private boolean haveCheckUpdate = false;
    private NetWorkChangeReceiver mNetChangeReceiver;
    private DownloadManager mDownloadManager;
    private DialogManager mDialogManager;
    /**
     * Non-null while a dialog-showing thread is pending; the runnable sets both fields back to
     * null after it has shown the dialog.
     */
    private Thread mThread;
    private Runnable mRunnable;

    /**
     * Lazy singleton; clearAllData sets mInstance back to null, so the next call builds a fresh
     * instance with no managers.
     */
    public static UpdateModel getInstance() {
        if (mInstance == null) {
            synchronized (UpdateModel.class) {
                if (mInstance == null) {
                    mInstance = new UpdateModel();
                }
            }
        }
        return mInstance;
    }

    public void setDownloadCallbackByDialog(IUpdateDownloadCallback iUpdateDownloadCallback) {
        mDownloadManager.setDownloadCallbackByDialog(iUpdateDownloadCallback);
    }

    public interface OnUpdateCheckListener {
        void onCheckUpdateState(boolean hasUpdate);
    }

    /**
     * Reports false without checking when no ConfigManager exists yet, and true without checking
     * while a download runs, so a caller treats an update in progress as an available update.
     * Otherwise it marks the check as done before the ConfigManager reports the result.
     */
    public void startCheckUpdate(final OnUpdateCheckListener listener) {
        if (mConfigManager == null) {
            listener.onCheckUpdateState(false);
            return;
        }
        if (mDownloadManager.isDownloading()) {
            DBTLogger.LogI("DBT-DoConfig", "APP正在更新！");
            listener.onCheckUpdateState(true);
            return;
        }
        haveCheckUpdate = true;
        mConfigManager.checkHaveNewUpdate(listener);
    }

    /**
     * Does nothing until the ConfigManager has a current UpdateApp. The receiver is registered
     * before downloading so that a later Wi-Fi reconnect can call back into this method.
     */
    public void startDownload() {
        if (mConfigManager == null)
            return;
        if (mConfigManager.getCurUpdateApp() == null)
            return;
        registerReceiver();
        mDownloadManager.download(mConfigManager.getCurUpdateApp());
    }

    //下载完成后的回调
    private void downloadApkFinish(File file) {
        // Clears the stored flag for waiting on Wi-Fi, then counts the success as a Wi-Fi or a
        // normal download based on the network at finish time.
        UpdateSpUtil.saveIsWhenWifiToDownload(false);
        if (UpdateCommonUtils.isWifi())
            UpdateStatisticUtil.reportWifiDownloadSuccess();
        else
            UpdateStatisticUtil.reportNormalDownloadSuccess();
        // Installs only while the update dialog is showing; otherwise nothing here installs the
        // file.
        if (mDialogManager != null && mDialogManager.isDialogShowing()) {
            UpdateCommonUtils.installApp(file);
        }
        DBTLogger.LogI("DBT-DoConfig", "下载完成");
    }

    //停止下载
    public void stopDownload() {
        mDownloadManager.stopDownload();
    }

    /**
     * The dismiss listener is called at once when there is nothing to show: a missing
     * ConfigManager, UpdateApp or DialogManager, or an installed version equal to the offered one.
     * Otherwise the dialog is shown from a new thread, and the listener goes to DialogManager for
     * the later dismissal.
     */
    private void showDialog(final UpdateBaseDialog.OnUpdateDismissListener listener) {
        if (mConfigManager == null || mConfigManager.getCurUpdateApp() == null || mDialogManager == null) {
            DBTLogger.LogD("DBT-DoConfig", "mConfigManager..>" + mConfigManager + "<..mDialogManager..>" + mDialogManager);
            if (listener != null)
                listener.onUpdateDismiss();
            return;
        }
        if (haveUpdateSuccess()) {
            if (listener != null)
                listener.onUpdateDismiss();
            return;
        }
        // A call made while an earlier dialog thread is still set starts nothing, and its listener
        // is not invoked here.
        if (mThread == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mDialogManager.showDialogWithType(mConfigManager.getCurUpdateApp(), listener);
                    mRunnable = null;
                    mThread = null;
                }
            };
            mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    //判断是否新版本安装成功 true是 false否
    private boolean haveUpdateSuccess() {
        // Exact string match: with curVersionName "2.1.0" and getNewVersion() "2.1.0" this returns
        // true and no dialog is shown. With "2.0.9" against "2.1.0" it returns false.
        // curVersionName is set in onWelcomeCheckUpdate, so that method must have run first.
        if (curVersionName.equals(mConfigManager.getCurUpdateApp().getNewVersion()))
            return true;
        return false;
    }

    private void registerReceiver() {
        // Registered once on the application context and kept until clearAllData calls
        // removeReceiver, so repeated downloads reuse the same receiver.
        if (mNetChangeReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            // 监听网络的变化
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetChangeReceiver = new NetWorkChangeReceiver();
            mNetChangeReceiver.setINetWorKChangeListener(new INetWorKChangeListener() {
                @Override
                public void onNetWorkChange(boolean wifi, boolean net) {
                    DBTLogger.LogE("DBT-DoConfig", "netWorkChange...>" + wifi + "<count>" + mDownloadManager.getCurDownloadErrorCount());
                    // 网络异常后恢复WIFI时重新下载
                    if (wifi && mDownloadManager.getCurDownloadErrorCount() == 1) {
                        DBTLogger.LogE("DBT-DoConfig", "reDownload...>");
                        UpdateModel.this.startDownload();
                    }
                }
            });
            UserAppHelper.curApp().registerReceiver(mNetChangeReceiver, intentFilter);
        }
    }

    private void removeReceiver() {
        if (mNetChangeReceiver != null) {
            UserAppHelper.curApp().unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
        }
    }

    /**
     * Entry point from the welcome screen. The callback is invoked at once when a check already
     * ran or the local config is outside China. Otherwise it is invoked after a negative check
     * result, or after the update dialog is dismissed.
     */
    public void onWelcomeCheckUpdate(final DoConfigManager.ConfigCallback callback) {
        if (haveCheckUpdate) {
            DBTLogger.LogI("DBT-DoConfig", "haveCheckUpdate..>");
            callback.onConfigCallback();
            return;
        }
        boolean isLocalConfigInChina = LocationUtils.isLocalConfigInChina();
        if (!isLocalConfigInChina) {
            DBTLogger.LogE("DBT-DoConfig", "开屏页不需要检查更新...是否国内地区>" + isLocalConfigInChina);
            callback.onConfigCallback();
            return;
        }
        bindLifecycleListener();
        DBTLogger.LogI("DBT-DoConfig", "onWelcomeCheckUpdate..>");
        // The installed version name read here is what haveUpdateSuccess compares against.
        curVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        // Managers are rebuilt on every pass that gets past the guards above; a finished download
        // is routed to downloadApkFinish.
        mDownloadManager = new DownloadManager(new DownloadManager.OnDownloadFinishListener() {
            @Override
            public void onDownloadFinish(File file) {
                downloadApkFinish(file);
            }
        });
        StartPublicInterface act = ActManager.getInstance().getStartTemplate();
        // Without a start activity mDialogManager stays null, and showDialog then calls the
        // dismiss listener at once.
        if (act != null && act.getAct() != null)
            mDialogManager = new DialogManager(act.getAct());
        DBTLogger.LogD("DBT-DoConfig", "act..>" + act);
        // The ConfigManager triggers startDownload through this listener, so the DownloadManager
        // built above must already exist when it fires.
        mConfigManager = new ConfigManager(new ConfigManager.OnConfigLoadListener() {
            @Override
            public void onStartDownload(UpdateApp app) {
                UpdateModel.this.startDownload();
            }
        });
        UpdateSpUtil.checkIsNewVersionInstallSuccess();
        // Clears the static UpdateBaseDialog.isShow flag before the new check starts.
        UpdateBaseDialog.isShow = false;
        startCheckUpdate(new OnUpdateCheckListener() {
            @Override
            public void onCheckUpdateState(boolean hasUpdate) {
                DBTLogger.LogI("DBT-DoConfig", "检查更新回调..>" + hasUpdate);
                if (hasUpdate) {
                    DBTLogger.LogI("DBT-DoConfig", "主动显示升级弹窗");
                    showDialog(new UpdateBaseDialog.OnUpdateDismissListener() {
                        @Override
                        public void onUpdateDismiss() {
                            callback.onConfigCallback();
                        }
                    });
                } else {
                    callback.onConfigCallback();
                }
            }
        });
    }

    /**
     * Each call adds one more set of application-wide callbacks; only onActivityDestroyed does any
     * work.
     */
    private void bindLifecycleListener() {
        UserAppHelper.curApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                DBTLogger.LogD("DBT-DoConfig", "onActivityDestroyed...>" + activity.getClass().getSimpleName());
                // Matches the start activity by simple class name, ignoring case. Its destruction
                // drops the dialog manager. For an update with isConstraint() == 0, it also clears
                // haveCheckUpdate, so the next onWelcomeCheckUpdate checks again.
                if (activity.getClass().getSimpleName().equalsIgnoreCase("StartAct")) {
                    if (mDialogManager != null) {
                        mDialogManager.dismissDialog();
                        mDialogManager = null;
                    }
                    if (mConfigManager != null && mConfigManager.getCurUpdateApp() != null && mConfigManager.getCurUpdateApp().isConstraint() == 0) {
                        UpdateModel.this.haveCheckUpdate = false;
                    }
                }
            }
        });
    }

    /**
     * Drops the config and download managers, unregisters the network receiver and releases the
     * singleton, so the next getInstance returns a new object.
     */
    public void clearAllData() {
        mConfigManager = null;
        mDownloadManager = null;
        removeReceiver();
        mInstance = null;
    }
}
