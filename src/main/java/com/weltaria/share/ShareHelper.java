/*
 * Opens the system chooser to share plain text from an activity. On API 22 and later each call
 * registers a new ShareComponentBroadcastReceiver on the application context for an action that
 * only this call uses. It also gives the chooser a PendingIntent broadcast for that same action,
 * so the picked target comes back to that receiver. Below 22 the chooser gets no callback.
 */
package com.weltaria.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.weltaria.common.utils.DBTLogger;

/**
 * 系统分享：用系统的应用选择框分享文字；选择框带 IntentSender，用户选中的目标由
 * ShareComponentBroadcastReceiver 统计为 "share" 事件。
 */
public class ShareHelper {
    private static final String TAG = "DBT-ShareHelper";
    private static final String ACTION_CHOSEN = ".share.SYSTEM_SHARE_CHOSEN.";
    /**
     * Incremented before use, so the first share uses suffix 1. It restarts with the process and
     * is both the action suffix and the PendingIntent request code.
     */
    private static int shareCount = 0;

    public static void shareBySystem(Activity activity, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser;
        if (Build.VERSION.SDK_INT >= 22) {
            Context app = activity.getApplicationContext();
            // 每次分享用自己的广播，取消的分享留下的接收器不会收到之后分享的结果
            String action = app.getPackageName() + ACTION_CHOSEN + (++shareCount);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(new ShareComponentBroadcastReceiver(), new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(new ShareComponentBroadcastReceiver(), new IntentFilter(action));
            }
            Intent chosen = new Intent(action).setPackage(app.getPackageName());
            // 可变：系统在发送时填入 EXTRA_CHOSEN_COMPONENT
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            // The request code and the action both change per call, so FLAG_UPDATE_CURRENT never
            // overwrites the PendingIntent of an earlier chooser.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(app, shareCount, chosen, flags);
            chooser = Intent.createChooser(send, title, pendingIntent.getIntentSender());
        } else {
            chooser = Intent.createChooser(send, title);
        }
        DBTLogger.LogD(TAG, "share by system: " + text);
        activity.startActivity(chooser);
    }
}
