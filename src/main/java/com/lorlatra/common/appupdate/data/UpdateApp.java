/*
 * The abstract update strategy that the dialogs, DownloadService and UpdateCommonUtils read:
 * package URL, size, MD5 and version, the prompt and download rules, and the folder the package
 * goes to. Subclasses supply the strategy values.
 */
package com.lorlatra.common.appupdate.data;

import com.lorlatra.common.appupdate.listener.HttpManager;

import java.io.Serializable;

/**
 * An update strategy as the update module reads it. The bean is saved as JSON and passed to the
 * dialogs in a Bundle; the target path is saved with it, the HttpManager is not.
 */
public abstract class UpdateApp implements Serializable {

    /** Folder the package is downloaded into. */
    private String targetPath;
    /** Transfers for this strategy; set again after the bean is loaded. */
    private transient HttpManager httpManager;

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public abstract boolean isUpdate();

    /** UPConstant.FORCE_UPDATE (0) for a forced update, 1 or 2 otherwise. */
    public abstract int isConstraint();

    /**
     * Used in the package file name and saved when the user ignores this version.
     */
    public abstract String getNewVersion();

    /**
     * Compared with the downloaded file's MD5 ignoring case; when empty, the package never counts
     * as downloaded.
     */
    public abstract String getNewMd5();

    public abstract String getTargetSize();

    public abstract String getApkFileUrl();

    public abstract void setApkFileUrl(String url);

    public abstract int getAlertType();

    /**
     * UPConstant.ALERT_STYLE_DEFAULT selects the default look of the change list.
     */
    public abstract int getAlertStyle();

    /**
     * UPConstant.UPDATE_FROM_STORE sends the update button to the app store instead of
     * downloading.
     */
    public abstract int getUpdateStore();

    public abstract boolean isOnlyWifi();

    public abstract String getUpdate();

    public abstract String getUpdateLog();

    public abstract int getIsSilentDownload();

    public abstract boolean getIsSilentDisplay();

    /**
     * True hides DownloadService's progress notification.
     */
    public abstract boolean isDismissNotificationProgress();

    /** Days the prompt stays hidden after it was shown. */
    public abstract int getShowFrequencyLimit();

    public abstract int getShowCountLimit();

    public abstract String getStrategyID();

    public abstract int isResident();
}
