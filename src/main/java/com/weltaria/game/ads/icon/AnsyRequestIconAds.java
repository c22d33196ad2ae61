/*
 * Downloads promotion images in the background, one at a time, where each item is a pair of local
 * path and URL. startDownload copies the list and gives one task to the shared thread pool. That
 * task calls download for each pair in order, so a slow item delays the ones after it. Each
 * download streams into a sibling file ending in .tmp and is renamed onto the real path only after
 * the whole body has been read. A file at the final path is therefore only ever written by that
 * rename.
 */
package com.weltaria.game.ads.icon;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程依次下载自家推广的图片：每项为 {本地路径, 地址}。先写临时文件，下载完整后再改名，
 * 所以本地文件存在即可用；失败的一项留到下次检查时再下载。
 */
public class AnsyRequestIconAds {
    /**
     * Used for both the connect timeout and the read timeout, so a stalled server ends an item
     * after 15 s without data instead of holding up the rest of the queue indefinitely.
     */
    private static final int TIMEOUT_MS = 15000;

    public AnsyRequestIconAds(Context context) {
    }

    public void startDownload(List<String[]> files) {
        // The list is copied so the caller can change or reuse its own list while the background
        // task is still looping over it.
        final List<String[]> list = new ArrayList<String[]>(files);
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (String[] file : list) {
                    // file[0] is the local path and file[1] is the URL. download catches its own
                    // exceptions, so one failed item does not stop the items after it.
                    download(file[0], file[1]);
                }
            }
        });
    }

    private void download(String localPath, String url) {
        File target = new File(localPath);
        File tmp = new File(localPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            // Creates the directory for this path before the temp file is opened.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 ends this item without touching the temp file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log("下载失败 " + url + " : " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closing in finally releases both streams even when a read or write throws. The
                // exception then reaches the catch below, which deletes the partial temp file.
                out.close();
                in.close();
            }
            // If the rename returns false, the temp file stays where it is and no completion is
            // logged.
            if (tmp.renameTo(target)) {
                log("下载完成 " + url);
            }
        } catch (Exception e) {
            log("下载失败 " + url + " : " + e);
            tmp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void log(String msg) {
        UserApp.LogD(IconAdsView.TAG, msg);
    }
}
