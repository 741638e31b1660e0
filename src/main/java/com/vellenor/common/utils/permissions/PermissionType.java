/*
 * Lists, for each kind of screen, the Android permissions it needs, and gives each kind its own
 * request code for the permission dialog.
 */
package com.vellenor.common.utils.permissions;

import android.Manifest;

/**
 * The permissions that each part of the app needs before it runs.
 */
public enum PermissionType {
    /**
     * NONE needs nothing, so a check against it never finds a missing permission.
     */
    NONE(),
    CAMERA_ALL(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    COURIER(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    PHONE_STATE(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.GET_ACCOUNTS),
    RESTORE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);

    private final String[] requiredPermission;

    PermissionType(String... requiredPermission) {
        this.requiredPermission = requiredPermission;
    }

    public String[] getRequiredPermission() {
        return requiredPermission;
    }

    public int getRequestCode() {
        // The codes run from 100 for NONE to 105 for RESTORE; reordering the constants changes
        // them.
        return 100 + ordinal();
    }
}
