/*
 * Callback for one update download: start, total size, progress, error, and the finished file.
 */
package com.lorlatra.common.appupdate.listener;

import java.io.File;

public interface IUpdateDownloadCallback {

    void onDownloadStart();

    void onSetDownloadMax(long max);

    void onDownloadProgress(float progress, long total);

    void onDownloadError(String msg);

    void onDownloadFinish(File file);
}
