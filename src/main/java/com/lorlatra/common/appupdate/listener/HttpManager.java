/*
 * Declares the HTTP operations the update code relies on: asynchronous GET and POST that report a
 * string body or an error message to a Callback, and a file download that reports start, progress
 * with a total, error and the finished File to a FileCallback. A running download can be stopped
 * with cancelDownload. The interface extends Serializable.
 */
package com.lorlatra.common.appupdate.listener;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable{

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    void cancelDownload();

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);
    }
}
