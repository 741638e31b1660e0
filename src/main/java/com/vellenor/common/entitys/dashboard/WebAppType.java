/*
 * Enum whose constants each carry an icon resource id, an int title and an app URL, all set
 * through the constructor.
 */
package com.vellenor.common.entitys.dashboard;

public enum  WebAppType {

    ;

    /**
     * These fields are package-private and non-final, so the setters change the shared constant
     * for every caller in the process.
     */
    int iconResId;
    int title;
    String appUrl;

    WebAppType(int iconResId, int title, String appUrl) {
        this.iconResId = iconResId;
        this.title = title;
        this.appUrl = appUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitle() {
        return title;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
