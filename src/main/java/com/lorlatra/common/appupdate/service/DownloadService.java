/*
 * Runs the package download for the update module inside a bound service. DownloadManager binds it
 * through bindService and calls start or stop on the DownloadBinder. start hands the transfer to
 * the strategy's HttpManager and routes each transfer event through post, which moves it to the
 * main thread and drops it unless that transfer is still mCurrent. Progress also drives an ongoing
 * notification; end, reached on finish, error or stop, clears the running flags and removes it.
 */
package com.lorlatra.common.appupdate.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.listener.HttpManager;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.weltaria.common.utils.DBTLogger;

import java.io.File;

/**
 * Downloads the update package through the strategy's HttpManager. Bound by DownloadManager;
 * callbacks arrive on the main thread, and a notification shows the progress unless the
 * strategy hides it.
 */
public class DownloadService extends Service {
    private static final String TAG = "DBT-DoConfig-DownloadService";
    /**
     * Used both as the channel id and as its visible name.
     */
    private static final String CHANNEL_ID = "dbt_app_update";
    private static final int NOTIFY_ID = 0x5d0;

    /** True while a package is being downloaded. */
    public static volatile boolean isRunning = false;

    /**
     * Every transfer event runs through this handler, so the callbacks and the file callback's
     * fields are only touched on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final DownloadBinder mBinder = new DownloadBinder();

    public static void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection receives
        // mBinder.
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        boolean onFinish(File file);

        void onError(String msg);
    }

    public class DownloadBinder extends Binder {
        /**
         * Per binder; the static isRunning carries the same state for code without the binder.
         */
        public boolean isDownloading;
        /** The transfer whose callbacks are passed on; an older one is ignored. */
        private Object mCurrent;

        public void start(final UpdateApp updateApp, final DownloadCallback callback) {
            // The path comes from targetPath and the new version, so a restart for the same
            // version writes to the same file.
            final File file = UpdateCommonUtils.getAppFile(updateApp);
            // Read once at start; a later change in the strategy does not affect this transfer.
            final boolean notify = !updateApp.isDismissNotificationProgress();
            isDownloading = true;
            isRunning = true;
            DBTLogger.LogI(TAG, "start " + updateApp.getApkFileUrl() + " -> " + file);
            HttpManager.FileCallback fileCallback = new HttpManager.FileCallback() {
                // setMax is called only once, on the first progress event, with that event's
                // total.
                private boolean maxSet;
                // Starts at -1 so the first progress event, even at 0%, updates the notification.
                private int lastPercent = -1;

                @Override
                public void onBefore() {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                }

                @Override
                public void onProgress(final float progress, final long total) {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            if (!maxSet) {
                                maxSet = true;
                                callback.setMax(total);
                            }
                            callback.onProgress(progress, total);
                            // The notification changes only when the whole percent changes: 41.2
                            // then 41.8 give one update, for 41.
                            if (notify && (int) progress != lastPercent) {
                                lastPercent = (int) progress;
                                showProgress(lastPercent);
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            // end runs first and clears mCurrent, so progress events still queued
                            // from this transfer are dropped and the notification is gone before
                            // the caller hears.
                            end();
                            callback.onError(error);
                        }
                    });
                }

                @Override
                public void onResponse(final File result) {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            // As for errors, end runs first so no later event of this transfer
                            // reaches the caller after onFinish.
                            end();
                            callback.onFinish(result);
                        }
                    });
                }
            };
            // Set before the download begins so the first event already finds its transfer
            // current; a later start replaces it and silences this one.
            mCurrent = fileCallback;
            // HttpManager gets the folder and the file name separately.
            updateApp.getHttpManager().download(updateApp.getApkFileUrl(), file.getParent(), file.getName(), fileCallback);
        }

        public void stop(UpdateApp updateApp) {
            DBTLogger.LogI(TAG, "stop");
            // end runs first, so events the transfer still delivers after cancelling are dropped.
            end();
            // The manager is transient in the strategy and may be missing; then only the local
            // state is reset.
            if (updateApp.getHttpManager() != null) {
                updateApp.getHttpManager().cancelDownload();
            }
        }

        /** Runs the step on the main thread while its transfer is still the current one. */
        private void post(final Object transfer, final Runnable step) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Compared by identity; after end it is null, so nothing passes.
                    if (transfer == mCurrent) {
                        step.run();
                    }
                }
            });
        }

        private void end() {
            mCurrent = null;
            isDownloading = false;
            isRunning = false;
            getNotificationManager().cancel(NOTIFY_ID);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showProgress(int percent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every update; creating a channel that already exists with the same values
            // changes nothing.
            getNotificationManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Ongoing, so the user cannot swipe it away; the same NOTIFY_ID makes each update replace
        // the last.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true);
        getNotificationManager().notify(NOTIFY_ID, builder.build());
    }
}
