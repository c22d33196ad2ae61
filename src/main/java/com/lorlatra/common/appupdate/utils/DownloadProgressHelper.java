/*
 * Persists the name and byte count of the update download in progress in the default MMKV store,
 * so that a partial file can be resumed after a restart. Storing a new name always resets the
 * length to zero, so a stale count is never applied to a different file.
 */
package com.lorlatra.common.appupdate.utils;

import com.tencent.mmkv.MMKV;

public class DownloadProgressHelper {

    public static final String DOWNLOAD_FILE_NAME = "update_download_file_name";
    public static final String DOWNLOAD_LENGTH = "update_download_length";

    private static DownloadProgressHelper mInstance;

    /**
     * Lazily creates the single instance; the instance holds no state of its own and only forwards
     * to MMKV.
     */
    public static DownloadProgressHelper getInstance() {
        if (mInstance == null) {
            synchronized (DownloadProgressHelper.class) {
                if (mInstance == null) {
                    mInstance = new DownloadProgressHelper();
                }
            }
        }
        return mInstance;
    }

    public void setCurDownloadFileName(String fileName) {
        MMKV.defaultMMKV().encode(DOWNLOAD_FILE_NAME, fileName);
        setCurDownloadLength(0);
    }

    public void setCurDownloadLength(long length) {
        MMKV.defaultMMKV().encode(DOWNLOAD_LENGTH, length);
    }

    public String loadCurDownloadFileName() {
        return MMKV.defaultMMKV().decodeString(DOWNLOAD_FILE_NAME, "");
    }

    public long loadCurDownloadLength() {
        // Returns 0 when nothing has been saved, which the download task treats as "do not
        // resume".
        return MMKV.defaultMMKV().decodeLong(DOWNLOAD_LENGTH,0);
    }

    public void deleteProgress() {
        setCurDownloadFileName("");
        setCurDownloadLength(0);
    }
}
