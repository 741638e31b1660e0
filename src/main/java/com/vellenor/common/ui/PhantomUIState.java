/*
 * Enumerates the UI screens, each fixed at construction with the permission type it needs, a
 * display name and a free flag, which the getters return unchanged.
 */
package com.vellenor.common.ui;

import com.vellenor.common.utils.permissions.PermissionType;

public enum PhantomUIState
{
    /**
     * MEDIA_PREVIEW and MEDIA share both permission type and display name and differ only in the
     * enum constant, so the name alone does not identify a state.
     */
    DASHBOARD(PermissionType.NONE, "Dashboard", true),
    MESSAGING(PermissionType.NONE, "Messaging", true),
    BROWSER(PermissionType.NONE, "Browser", true),
    WEB_APP(PermissionType.NONE, "Web App", true),
    CAMERA(PermissionType.CAMERA_ALL, "Camera", false),
    VIDEO(PermissionType.NONE, "Video", false),
    VIDEO_FRONT(PermissionType.CAMERA_ALL, "Video front", false),
    MEDIA_PREVIEW(PermissionType.STORAGE, "Storage", true),
    APP_DISCOVERY(PermissionType.NONE, "App Discovry", true),
    SETTINGS(PermissionType.NONE, "Settings", true),
    COURIER(PermissionType.STORAGE, "Courier", true),
    COURIER_SENDING(PermissionType.COURIER, "Courier send", false),
    MEDIA(PermissionType.STORAGE, "Storage", true),
    PERMISSIONS_EXPLANATION(PermissionType.NONE, "Permissions", true),
    CLOUD_BACKUP(PermissionType.STORAGE, "Cloud Backup", true),
    /**
     * These two have no display name, so getUIStateName returns null for them and callers that
     * show names must handle that.
     */
    ON_BOARDING(PermissionType.PHONE_STATE, null, true),
    RESTORE(PermissionType.RESTORE, null, true);

    private PermissionType permissionType;
    private String name;
    private boolean isFree;

    private PhantomUIState(PermissionType permissionType, String name, boolean isFree)
    {
        this.permissionType = permissionType;
        this.name = name;
        this.isFree = isFree;
    }

    public PermissionType getPermissionType()
    {
        return permissionType;
    }

    public String getUIStateName()
    {
        return name;
    }

    public boolean isFree()
    {
        return isFree;
    }
}
