package com.vellenor.common.utils.permissions;

/**
 * Asks the current activity to request these permissions from the user.
 */
public class NeedRequestPermissionsEvent {
    private final int requestCode;
    private final String[] permissions;

    public NeedRequestPermissionsEvent(int requestCode, String[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
