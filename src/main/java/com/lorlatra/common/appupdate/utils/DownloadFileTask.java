/*
 * Downloads one URL into a local file on an AsyncTask background thread and resumes from where an
 * earlier attempt stopped. DownloadProgressHelper keeps the file name and the byte count written
 * so far. The task trusts that count only when it equals the local file's size, and then asks the
 * server for the rest with a Range header. Each chunk is written at the running offset and the new
 * count is saved. The FileCallback receives onBefore, then onProgress, then onResponse or onError,
 * all on the background thread.
 */
package com.lorlatra.common.appupdate.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.lorlatra.common.appupdate.listener.HttpManager;
import com.weltaria.common.utils.DBTLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DBT-DoConfig-DownloadFileTask";

    /**
     * Path of the target file on disk; the download address arrives separately as the first
     * argument to execute.
     */
    private final String localUrl;
    private final HttpManager.FileCallback callback;

    public DownloadFileTask(String url, HttpManager.FileCallback callback) {
        localUrl = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        DBTLogger.LogD(TAG, "下载地址:" + strings[0]);
        // Runs before any file or network work, so it always comes before onError or onResponse.
        callback.onBefore();
        try {
            File localFile = new File(localUrl);
            if (!localFile.exists()) {
                if (!localFile.getParentFile().exists()) {
                    localFile.getParentFile().mkdirs();
                }
                localFile.createNewFile();
                // setCurDownloadFileName also sets the stored length to zero, so a newly created
                // file never resumes.
                DownloadProgressHelper.getInstance().setCurDownloadFileName(localFile.getName());
            } else {
                DBTLogger.LogD(TAG, "本地已有文件长度.." + ">" + localFile.length());
                String loadCurDownloadFileName = DownloadProgressHelper.getInstance().loadCurDownloadFileName();
                // A different stored name means the saved count belongs to another file, so it is
                // reset to zero; the same name keeps the count for resuming.
                if (!localFile.getName().equals(loadCurDownloadFileName)) {
                    DownloadProgressHelper.getInstance().setCurDownloadFileName(localFile.getName());
                }
            }

            long length = 0;
            URL url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            long loadCurDownLoadLength = DownloadProgressHelper.getInstance().loadCurDownloadLength();
            // Example: the file holds 1000 bytes and the stored count is 1000, so the request asks
            // for "bytes=1000-". If the two differ, the download starts from offset 0.
            if (loadCurDownLoadLength > 0 && loadCurDownLoadLength == localFile.length()) {
                length = loadCurDownLoadLength;
                DBTLogger.LogD(TAG, "本地已有文件，从 " + length + " 处开始下载......>");
                connection.setRequestProperty("Range", "bytes=" + length + "-");
            }
            connection.connect();
            // If the server ignores Range and answers 200 instead of 206, the offset falls back to
            // 0, and setLength below truncates the file so the whole body is rewritten.
            if (length > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                length = 0;
            }
            long contentLength;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // A 206 response's Content-Length counts only the remaining bytes, so the offset
                // is added back to get the total: 1000 already on disk plus 500 remaining gives
                // 1500.
                contentLength = connection.getContentLengthLong() + length;
            } else {
                contentLength = connection.getContentLength() + length;
            }

            DBTLogger.LogD(TAG, "需要下载文件总长度:" + contentLength);

            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            randomAccessFile = new RandomAccessFile(localFile, "rw");
            byte[] bytes = new byte[4096];
            int readSize;
            // 从本地缓存中断处继续下载
            randomAccessFile.setLength(length);
            randomAccessFile.seek(length);
            while ((readSize = bufferedInputStream.read(bytes)) != -1) {
                length += readSize;
                // Progress is measured against the whole file. At 1250 of 1500 it is 83.33, and
                // publishProgress receives the truncated value 83.
                float progress = (length * 100f) / (float) contentLength;
                publishProgress((int) progress);
                callback.onProgress(progress, contentLength);
                randomAccessFile.write(bytes, 0, readSize);
                DBTLogger.LogD(TAG, "已下载长度..." + ">" + length + "<.progress." + ">" + progress);

                // Saved after each write, so the stored count matches the file length that the
                // resume check compares against.
                DownloadProgressHelper.getInstance().setCurDownloadLength(length);
            }

            DBTLogger.LogD(TAG, "更新包下载成功:" + localUrl);
            // Clearing progress on success makes a later download to the same path start from
            // zero.
            DownloadProgressHelper.getInstance().deleteProgress();
            callback.onResponse(localFile);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            // A failure to close is also reported through onError, whether or not onResponse has
            // already run.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        }
        // The result is always null; onProgressUpdate and onPostExecute only call super, so all
        // reporting goes through the callback.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
