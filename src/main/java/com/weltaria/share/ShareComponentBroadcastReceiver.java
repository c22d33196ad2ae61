/*
 * Receives the broadcast that the system share chooser sends after the user picks a target. It
 * reports the chosen app's package name as a "share" event with type "system".
 */
package com.weltaria.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.HashMap;

class ShareComponentBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "DBT-ShareHelper";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver one-shot, so each registration reports at most
        // one choice.
        context.unregisterReceiver(this);
        String targetPkgName;
        ComponentName extra_chosen_component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        // When the chosen-component extra is absent, a fixed Chinese text is reported in place of
        // a package name.
        if (extra_chosen_component == null) {
            targetPkgName = "Android13，获取不到分享目标包名";
        } else {
            targetPkgName = extra_chosen_component.getPackageName();
        }
        UserApp.LogD(TAG, "share component:" + targetPkgName);
        HashMap<String, Object> values = new HashMap<>();
        values.put("type", "system");
        values.put("component", targetPkgName);
        BaseActivityHelper.onNewEvent("share", values);
    }
}
