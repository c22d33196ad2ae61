package com.weltaria.common.permission;

/**
 * Caller side of {@link CommonPermissionHelper}.
 */
public interface CommonPermissionInterface {

    /** Permissions to ask, in order. */
    String[] getPermissions();

    /**
     * The request is over.
     *
     * @param deniedPermissions permissions still not granted, empty when all are granted
     */
    void deniedPermissionsCallback(String[] deniedPermissions);

    /**
     * Banner texts matching {@link #getPermissions()} by position, each "title desc" (one space),
     * or null for the default texts.
     */
    String[] getPermissionsTitleAndDesc();
}
