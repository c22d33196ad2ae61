/*
 * Contract for permission handling. It offers a check entry tied to an activity, plain and
 * frequency-limited requests that report through CommonPermissionInterface, and a hook that
 * receives the system's permission result as a request code plus matching arrays of permissions
 * and grant results.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.support.annotation.Keep;

import com.weltaria.common.permission.CommonPermissionInterface;

@Keep
public interface PermissionRequestManager {
    public static final String TAG = "DBT-PermissionRequestManager";

    /** 请求权限判断 */
    public void checkRequestPermission(Activity activity);

    /** 请求权限 */
    public void requestPermission(CommonPermissionInterface permissionInterface);

    /** 请求权限频率控制调用 */
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface permissionInterface);

    /** 请求权限回调 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
