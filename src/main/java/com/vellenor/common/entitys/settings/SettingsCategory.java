/*
 * Settings groups, each with a display label and a flag saying whether the group is shown.
 */
package com.vellenor.common.entitys.settings;

public enum SettingsCategory {

    GENERAL("General", true),
    PRIVACY("Privacy", true),
    TUTORIAL("Tutorials", true),
    ABOUT("About", false),
    SECURITY("Security", false),
    PROXY("Proxy", false),
    CLOUD_BACKUP("Cloud Backup", true),
    NONE("None", false);

    private final String name;
    private final boolean isDisplayed;

    SettingsCategory(String name, boolean isDisplayed) {
        this.name = name;
        this.isDisplayed = isDisplayed;
    }

    /**
     * Returns the label, for example "Cloud Backup" for CLOUD_BACKUP, whereas the enum's built-in
     * name() returns "CLOUD_BACKUP".
     */
    public String getName() {
        return name;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }
}
