/*
 * Captures the device log by running logcat as a child process and streaming its output on a
 * background thread. Each startRecord replaces any running capture, truncates the log file and
 * snapshots the current level and filter, so setLevel and setTag take effect only on the next
 * start. Matching lines are written to the file and handed to the listener. The volatile logcat
 * field is the shared stop signal: a reader thread quits once that field no longer refers to its
 * own process. shareLog later sends the same file through a share chooser.
 */
package com.weltaria.common.utils.logcat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 日志记录：读取 logcat（-v time，按所选级别）的输出，含筛选文字（如 tag）的行写入日志文件并交给监听；
 * 每次开始记录重写日志文件，shareLog 通过系统分享发送它。
 */
public class LogcatFileHelper {
    private static final String TAG = "DBT-LogcatFileHelper";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 新的一行日志（在记录线程回调） */
    public interface LogUpdateListener {
        void onLogUpdate(String content);
    }

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object; the
     * context of the first caller is the one kept.
     */
    private static volatile LogcatFileHelper instance;

    private final Context context;
    private String level = "V";
    private String tag = "";
    private volatile Process logcat;

    private LogcatFileHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LogcatFileHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LogcatFileHelper.class) {
                if (instance == null) {
                    instance = new LogcatFileHelper(context);
                }
            }
        }
        return instance;
    }

    /** 最低级别："Verbose"、"Debug"、"Info"、"Warn"、"Error"；下次开始记录时生效 */
    public void setLevel(String levelName) {
        if (!TextUtils.isEmpty(levelName)) {
            // Keeps only the first letter, upper-cased, e.g. "Warn" becomes "W" and the logcat
            // spec "*:W"; null or empty leaves the previous level.
            level = levelName.substring(0, 1).toUpperCase();
        }
    }

    /** 筛选文字（tag 或其一部分），空为全部日志；下次开始记录时生效 */
    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag.trim();
    }

    public synchronized void startRecord(final LogUpdateListener listener) {
        stopRecord();
        // Copied into a final local so a later setTag cannot change a capture that is already
        // running.
        final String filter = tag;
        final File file = getLogFile();
        final Process process;
        try {
            process = LogcatProcess.exec(new String[]{"logcat", "-v", "time", "*:" + level});
        } catch (IOException e) {
            DBTLogger.LogE(TAG, "startRecord failed: " + e);
            return;
        }
        logcat = process;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF8));
                    // Opened without append, so each start truncates the file.
                    Writer out = new OutputStreamWriter(new FileOutputStream(file), UTF8);
                    try {
                        String line;
                        // A restarted capture (new filter or level) supersedes this one at once.
                        while ((line = reader.readLine()) != null && logcat == process) {
                            if (filter.length() == 0 || line.contains(filter)) {
                                out.write(line + "\n");
                                out.flush();
                                // Called on the logcat-record thread, so listeners that update
                                // views must post to the main thread.
                                listener.onLogUpdate(line);
                            }
                        }
                    } finally {
                        out.close();
                        reader.close();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "logcat-record").start();
    }

    public synchronized void stopRecord() {
        if (logcat != null) {
            // Killing the process ends its output, so the reader thread leaves its loop and closes
            // the file.
            logcat.destroy();
            logcat = null;
        }
    }

    /** 通过系统分享发送日志文件 */
    public void shareLog() {
        File file = getLogFile();
        if (!file.isFile() || file.length() == 0) {
            ToastUtils.getInstances().showToast("没有可分享的日志");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Read permission on this URI is granted to whichever app receives the share.
        send.putExtra(Intent.EXTRA_STREAM, BaseActivityHelper.getFileUri(context, file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, "分享日志");
        // Needed because context is the application context, not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private File getLogFile() {
        // External app-specific storage when available, internal files otherwise; both paths lie
        // in the app's own directories.
        File dir = context.getExternalFilesDir("logcat");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "logcat");
        }
        dir.mkdirs();
        return new File(dir, "logcat.txt");
    }
}
