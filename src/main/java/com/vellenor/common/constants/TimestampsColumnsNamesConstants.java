/*
 * Holds two fixed string keys, update_screen and reload_apps, for naming timestamp entries.
 */
package com.vellenor.common.constants;

public class TimestampsColumnsNamesConstants {

    public static final String UPDATE_SCREEN_TIMESTAMP = "update_screen";
    public static final String RELOAD_APPS_FROM_SERVER = "reload_apps";
}
