/*
 * Implementation that only logs each call. It requests no permission and never invokes the passed
 * CommonPermissionInterface, so callers waiting on that interface get no reply.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.utils.DBTLogger;

/**
 * 请求权限管理
 */
public class PermissionRequestManagerTest implements PermissionRequestManager {
    @Override
    public void checkRequestPermission(Activity activity) {
        DBTLogger.LogD(TAG,"Test checkRequestPermission");
    }

    @Override
    public void requestPermission(CommonPermissionInterface permissionInterface) {
        DBTLogger.LogD(TAG,"Test requestPermission");
    }

    @Override
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface permissionInterface) {
        DBTLogger.LogD(TAG,"Test requestPermissionWithFrequencyLimit");
    }

    /**
     * The request code and result arrays are ignored; only the call itself is logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DBTLogger.LogD(TAG,"Test onRequestPermissionsResult");
    }
}
