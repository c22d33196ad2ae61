/*
 * Detects dangerous permissions added by an app update by comparing the manifest's current list
 * with the list saved by an earlier process. loadAndRecord runs once per process. It reads the
 * saved list into sRecorded, notes whether any record existed, and then overwrites the record with
 * the current list, so the next process compares against this version. Both public methods call it
 * first, so they can be called in either order.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds runtime permissions added to the manifest by an app update.
 * <p>
 * The dangerous permissions declared by the manifest are recorded in SharedPreferences
 * "DBTPermission" (key "declared_permissions", comma separated) on the first use in each
 * process; the record read before that write is the one compared with for the rest of the
 * process.
 */
public class PermissionAdapter {
    private static final String TAG = "DBT-PermissionAdapter";

    private static final String SP_NAME = "DBTPermission";
    private static final String KEY_DECLARED = "declared_permissions";

    /** Permissions recorded by an earlier process; null until loaded. */
    private static Set<String> sRecorded;
    /**
     * Separates "no record" (null) from an empty record saved by a version with no dangerous
     * permissions; only "no record" counts as a first run.
     */
    private static boolean sHadRecord;

    /**
     * Synchronized so concurrent first calls read and write the record only once.
     */
    private static synchronized void loadAndRecord(Context context) {
        if (sRecorded != null) {
            return;
        }
        Context ctx = context != null ? context : UserAppHelper.curApp();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String saved = sp.getString(KEY_DECLARED, null);
        sHadRecord = saved != null;
        sRecorded = new HashSet<String>();
        if (!TextUtils.isEmpty(saved)) {
            // An empty saved string adds nothing, so the set stays empty.
            sRecorded.addAll(Arrays.asList(saved.split(",")));
        }
        // Written before any comparison runs; the comparison uses sRecorded, so it does not wait
        // for the asynchronous apply.
        sp.edit().putString(KEY_DECLARED, TextUtils.join(",", Permissions.getPermissions())).apply();
    }

    /**
     * Declared dangerous permissions that are neither granted nor in the earlier record. On the
     * first run (no record) that is every declared permission not granted yet.
     */
    public static String[] getUpdatedPermissions(Activity activity) {
        loadAndRecord(activity);
        List<String> result = new ArrayList<String>();
        for (String permission : Permissions.getPermissions()) {
            // Example: with a record of {CAMERA} and a manifest of {CAMERA, RECORD_AUDIO}, neither
            // granted, the result is {RECORD_AUDIO}.
            if (!sRecorded.contains(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * True when an earlier run recorded the manifest permissions and this version declares
     * dangerous permissions beyond them that are not granted. Always false on the first run.
     */
    public static boolean getIsPermissionUpdated(Activity activity) {
        loadAndRecord(activity);
        // Without sHadRecord, a first run would count every ungranted permission as new.
        boolean updated = sHadRecord && getUpdatedPermissions(activity).length > 0;
        DBTLogger.LogD(TAG, "getIsPermissionUpdated:" + updated);
        return updated;
    }
}
