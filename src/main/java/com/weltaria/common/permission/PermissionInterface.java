package com.weltaria.common.permission;

/**
 * Caller side of {@link PermissionHelper}.
 */
public interface PermissionInterface {

    /** Request code passed to the system permission request. */
    int getPermissionsRequestCode();

    /** Permissions the caller needs. */
    String[] getPermissions();

    /** Every needed permission is granted. */
    void requestPermissionsSuccess();

    /** At least one needed permission was refused. */
    void requestPermissionsFail();
}
