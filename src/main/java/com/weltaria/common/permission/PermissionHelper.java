/*
 * Asks for every missing permission of a PermissionInterface in one system request and maps the
 * result to success or failure. requestPermissions filters the interface's list through
 * getDeniedPermissions. If nothing is missing, it reports success without a dialog. Otherwise it
 * sends the interface's request code, and requestPermissionsResult matches that code before
 * reading the grants. No state is kept between the two calls.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.weltaria.common.utils.DBTLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks all missing permissions of a {@link PermissionInterface} in one system request. The
 * activity must pass its onRequestPermissionsResult to {@link #requestPermissionsResult}.
 */
public class PermissionHelper {
    private static final String TAG = "DBT-PermissionHelper";

    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Asks the permissions not yet granted; reports success at once when there are none.
     */
    public void requestPermissions() {
        String[] denied = getDeniedPermissions();
        if (denied.length == 0) {
            DBTLogger.LogD(TAG, "all permissions granted");
            mPermissionInterface.requestPermissionsSuccess();
            return;
        }
        // The dialog's outcome arrives only through requestPermissionsResult.
        ActivityCompat.requestPermissions(mActivity, denied, mPermissionInterface.getPermissionsRequestCode());
    }

    /**
     * Result of the system request; results for other request codes are ignored.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return;
        }
        // An empty result, as after an interrupted request, counts as failure. Otherwise one
        // refused entry fails the whole request, e.g. {GRANTED, DENIED} calls
        // requestPermissionsFail.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        DBTLogger.LogD(TAG, "requestPermissionsResult allGranted:" + allGranted);
        if (allGranted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
    }

    private String[] getDeniedPermissions() {
        List<String> denied = new ArrayList<String>();
        String[] permissions = mPermissionInterface.getPermissions();
        // Before Android 6 permissions are granted at install, so nothing is asked and
        // requestPermissions reports success; a null list does the same.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        for (String permission : permissions) {
            // Nulls and duplicates are dropped so each permission appears once in the request.
            if (permission != null && !denied.contains(permission)
                    && ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
