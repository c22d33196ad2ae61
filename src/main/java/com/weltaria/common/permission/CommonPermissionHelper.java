/*
 * Works through a queue of missing permissions, one system request at a time. requestPermissions
 * fills mPending from getDeniedPermissions and calls requestNext, which takes entries off the
 * front, skips any already granted and shows the dialog for the next. Each result the activity
 * passes in records a refusal in mDenied and moves the queue on. When the queue is empty, the
 * state resets and the interface receives the refused list. mRequesting covers the whole round.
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
 * Asks the missing permissions of a {@link CommonPermissionInterface} one at a time, so a banner
 * can explain the permission whose system dialog is showing ({@link #getCurPermissionName()}).
 * When all are asked it calls {@code deniedPermissionsCallback} with those still refused. The
 * activity must pass its onRequestPermissionsResult to {@link #requestPermissionsResult}.
 */
public class CommonPermissionHelper {
    private static final String TAG = "DBT-CommonPermissionHelper";

    /** Request code of the system requests made by this helper. */
    public static final int REQUEST_CODE = 1001;

    private final Activity mActivity;
    private final CommonPermissionInterface mPermissionInterface;

    /**
     * Permissions still to ask, in the interface's order; each is removed from the front when its
     * dialog is shown.
     */
    private final List<String> mPending = new ArrayList<String>();
    private final List<String> mDenied = new ArrayList<String>();
    private String mCurPermission = "";
    private boolean mRequesting = false;

    public CommonPermissionHelper(Activity activity, CommonPermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Permissions of the interface not granted yet; empty when all are granted (always empty
     * before Android 6, where install grants them).
     */
    public String[] getDeniedPermissions() {
        List<String> denied = new ArrayList<String>();
        String[] permissions = mPermissionInterface.getPermissions();
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        for (String permission : permissions) {
            // Nulls and duplicates are dropped, e.g. {CAMERA, null, CAMERA} asks CAMERA once.
            if (permission != null && !denied.contains(permission) && !isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * Starts asking; a call while a request is running is ignored. With nothing to ask the
     * callback comes at once with an empty array.
     */
    public void requestPermissions() {
        if (mRequesting) {
            DBTLogger.LogD(TAG, "request already running");
            return;
        }
        mPending.clear();
        mDenied.clear();
        for (String permission : getDeniedPermissions()) {
            mPending.add(permission);
        }
        // Set before requestNext, which clears it again at once when nothing is pending.
        mRequesting = true;
        requestNext();
    }

    /**
     * The permission whose system dialog is showing, "" when none.
     */
    public String getCurPermissionName() {
        return mCurPermission;
    }

    /**
     * Result of one system request; results for other request codes are ignored.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || !mRequesting) {
            return;
        }
        // Only the first entry is read because each request carries one permission; an empty
        // result array, as after an interrupted request, counts as refused.
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        DBTLogger.LogD(TAG, "result " + mCurPermission + " granted:" + granted);
        if (!granted && mCurPermission.length() > 0) {
            mDenied.add(mCurPermission);
        }
        requestNext();
    }

    private void requestNext() {
        while (!mPending.isEmpty()) {
            String permission = mPending.remove(0);
            // Checked again because the permission may have been granted since the queue was
            // built; such entries get no dialog.
            if (isGranted(permission)) {
                continue;
            }
            mCurPermission = permission;
            DBTLogger.LogD(TAG, "request " + permission);
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, REQUEST_CODE);
            // Returns while the dialog shows; requestPermissionsResult calls requestNext again to
            // continue.
            return;
        }
        mCurPermission = "";
        // Cleared before the callback, so the interface can start a new round from inside it.
        mRequesting = false;
        String[] denied = mDenied.toArray(new String[0]);
        // The array is copied out before clearing, so later rounds do not change what the callback
        // received.
        mDenied.clear();
        mPermissionInterface.deniedPermissionsCallback(denied);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
