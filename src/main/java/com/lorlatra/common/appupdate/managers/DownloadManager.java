/*
 * Runs the update package download through DownloadService and relays its events. download binds
 * the service from the application context, and once connected it starts the binder with a
 * callback that forwards start, max, progress, finish and error events to the optional dialog
 * callback. A finished file also goes to the listener passed to the constructor, which is called
 * without a null check. A failed download is retried once on Wi-Fi unless the user stopped it, and
 * otherwise the error reaches the dialog callback.
 */
package com.lorlatra.common.appupdate.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.dialogs.UpdateNormalDlg;
import com.lorlatra.common.appupdate.listener.IUpdateDownloadCallback;
import com.lorlatra.common.appupdate.service.DownloadService;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.File;

public class DownloadManager {
    private DownloadService.DownloadBinder mDownloadBinder;
    private IUpdateDownloadCallback mDialogDownloadCallback;
    private final OnDownloadFinishListener mDownloadListener;
    private UpdateApp mUpdateApp;
    /**
     * Errors seen in the current download; each download call resets it to 0, and the retry rule
     * in onError reads it.
     */
    private int curDownloadErrorCount = 0;
    private final Context mContext;

    public DownloadManager(OnDownloadFinishListener downloadFinishListener) {
        mContext = UserAppHelper.curApp();
        mDownloadListener = downloadFinishListener;
    }

    public void setDownloadCallbackByDialog(IUpdateDownloadCallback callback) {
        mDialogDownloadCallback = callback;
    }

    public void download(UpdateApp update) {
        this.mUpdateApp = update;
        curDownloadErrorCount = 0;
        DownloadService.bindService(mContext, new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Kept so that stopDownload, isDownloading and the retry in onError can reach the
                // running service.
                mDownloadBinder = (DownloadService.DownloadBinder) service;
                mDownloadBinder.start(mUpdateApp, loadDownloadCallback());
            }
        });
    }

    private DownloadService.DownloadCallback loadDownloadCallback() {
        return new DownloadService.DownloadCallback() {

            @Override
            public void onStart() {
                if (null != mDialogDownloadCallback) {
                    mDialogDownloadCallback.onDownloadStart();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                if (null != mDialogDownloadCallback) {
                    mDialogDownloadCallback.onDownloadProgress(progress, total);
                }
            }

            @Override
            public void setMax(long total) {
                if (null != mDialogDownloadCallback) {
                    mDialogDownloadCallback.onSetDownloadMax(total);
                }
            }

            @Override
            public boolean onFinish(File file) {
                if (null != mDialogDownloadCallback) {
                    mDialogDownloadCallback.onDownloadFinish(file);
                }
                mDownloadListener.onDownloadFinish(file);
                return false;
            }

            @Override
            public void onError(String msg) {
                DBTLogger.LogE("DBT-DoConfig", "更新包下载失败:" + msg);
                // The count rises before the test, so only the first error retries: an error on
                // Wi-Fi gives count 1, then a stop and a restart, and a second error gives count 2
                // and goes to the dialog callback. stopDownload runs first so the failed task is
                // stopped before it restarts.
                curDownloadErrorCount++;
                stopDownload();
                if (1 == curDownloadErrorCount && UpdateCommonUtils.isWifi() && !UpdateNormalDlg.isStopByUser) {//当前网络为Wifi 重新下载1次 并且用户没有点击取消按钮
                    mDownloadBinder.start(mUpdateApp, loadDownloadCallback());
                } else if (null != mDialogDownloadCallback) {
                    mDialogDownloadCallback.onDownloadError(msg);
                }
            }
        };
    }

    /**
     * Does nothing until the service has connected and a package has been set by download.
     */
    public void stopDownload() {
        if (null != mDownloadBinder) {
            if (null != mUpdateApp) {
                mDownloadBinder.stop(mUpdateApp);
            }
        }
    }

    public boolean isDownloading() {
        if (null != mDownloadBinder) {
            return mDownloadBinder.isDownloading;
        }
        return false;
    }

    public int getCurDownloadErrorCount() {
        return curDownloadErrorCount;
    }

    /**
     * Stops only while the binder reports a running download; with no binder isDownloading returns
     * false.
     */
    public void ifNotDownloadClearNotify() {
        if (isDownloading()) {
            stopDownload();
        }
    }

    public interface OnDownloadFinishListener {
        void onDownloadFinish(File result);
    }
}
