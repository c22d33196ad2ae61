/*
 * Helpers the update module shares: where a strategy's package file lives and whether it is
 * complete, opening the installer, the network state that download decisions read, and checks on
 * the download service and the top activity. Apart from createViewById, the context comes from
 * UserAppHelper, so these work without an activity.
 */
package com.lorlatra.common.appupdate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.service.DownloadService;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files, network state and install helpers of the update module.
 */
public class UpdateCommonUtils {
    private static final String TAG = "DBT-DoConfig";

    public static View createViewById(Context context, @LayoutRes int layoutId) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** The package file of this strategy in its target folder. */
    public static File getAppFile(UpdateApp updateApp) {
        // Example: targetPath dl and version 2.1 give dl/update_2.1.apk, so each version has its
        // own file.
        return new File(updateApp.getTargetPath(), "update_" + updateApp.getNewVersion() + ".apk");
    }

    /**
     * True when the whole package is on disk: the file exists and its MD5 is the strategy's. A
     * partly downloaded file fails the MD5 check.
     */
    public static boolean appIsDownloaded(UpdateApp updateApp) {
        // Without a folder or an expected MD5 the package is never taken as downloaded.
        if (updateApp == null || TextUtils.isEmpty(updateApp.getTargetPath()) || TextUtils.isEmpty(updateApp.getNewMd5())) {
            return false;
        }
        File file = getAppFile(updateApp);
        return file.isFile() && updateApp.getNewMd5().equalsIgnoreCase(getFileMd5(file));
    }

    private static String getFileMd5(File file) {
        // try-with-resources closes the stream on every path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                md5.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Two lower-case hex digits per byte, 32 characters in all: byte 0x0a gives 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            DBTLogger.LogE(TAG, "md5 error " + e.getMessage());
            // On a read error the result matches no expected MD5, so the package counts as not
            // downloaded.
            return "";
        }
    }

    /** Opens the system installer for the package, through UpdateFileProvider on N and later. */
    public static void installApp(File file) {
        Context context = UserAppHelper.curApp();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK because the start comes from the application context; the read grant lets the
        // installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(BaseActivityHelper.getFileUri(context, file), "application/vnd.android.package-archive");
        DBTLogger.LogI(TAG, "installApp " + intent.getData());
        context.startActivity(intent);
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no manager or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        // Only TYPE_WIFI counts; mobile data and other types answer false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True while DownloadService is downloading a package. */
    public static boolean checkDownloadServiceIsRunning() {
        // Reads the static flag, so it answers without a binding.
        return DownloadService.isRunning;
    }

    /** True when the top activity of the app is of this class. */
    public static boolean isForeground(String className) {
        Context top = UserAppHelper.getTopAct();
        // Matches the full class name exactly; no top activity, or a top that is not an activity,
        // gives false.
        return top instanceof Activity && top.getClass().getName().equals(className);
    }
}
