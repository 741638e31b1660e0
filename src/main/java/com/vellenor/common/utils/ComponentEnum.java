package com.vellenor.common.utils;

import android.content.ComponentName;

/**
 * The two launcher components of the manifest: the default icon and the dialer icon.
 */
public enum ComponentEnum {
    DEFAULT("com.vellenor.DefaultLauncher"),
    DIALER("com.vellenor.DialerLauncher");

    private static final String PACKAGE_NAME = "com.vellenor";
    private final String className;

    ComponentEnum(String className) {
        this.className = className;
    }

    public ComponentName getName() {
        return new ComponentName(PACKAGE_NAME, className);
    }
}
