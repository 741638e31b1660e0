/*
 * Holds the local database's table and column names as string constants. One shared key column
 * name comes first. Then each table name is followed by its own column names: apps, app
 * categories, bookmarks, files, settings, three XMPP tables, onboarding, timestamp and globals. No
 * SQL is built or run here; the class only gives every user of the schema one spelling for each
 * identifier. Several column strings repeat across tables, such as name, password, url, icon,
 * description and value, so a query joining two of these tables must qualify those columns with
 * the table name.
 */
package com.vellenor.common.constants;

public class DBConstants {

    /**
     * Declared once rather than per table, unlike every other column name in this class.
     */
    public final static String ID = "_id";

    public static final String APPS_TABLE_NAME = "apps";
    public static final String APPS_COLUMN_IS_INSTALLED = "isInstalled";
    public static final String APPS_COLUMN_IS_REMOVABLE = "isRemovable";
    public static final String APPS_COLUMN_URL = "url";
    public static final String APPS_COLUMN_SSO = "sso";
    public static final String APPS_COLUMN_NAME = "name";
    public static final String APPS_COLUMN_USER = "user";
    public static final String APPS_COLUMN_PASSWORD = "password";
    public static final String APPS_COLUMN_DESCRIPTION = "description";
    public static final String APPS_COLUMN_ICON = "icon";
    public static final String APPS_COLUMN_RATING = "rating";
    public static final String APPS_COLUMN_CATEGORY = "category";
    /**
     * A bare index is an SQL keyword, so the leading underscore lets this string serve as a column
     * name without quoting.
     */
    public static final String APPS_COLUMN_INDEX = "_index";

    /**
     * The category table names its column categoryName, while the apps table uses the plainer
     * category string, so the two column names do not match.
     */
    public static final String APPS_CATEGORY_TABLE_NAME = "appsCategory";
    public static final String APPS_CATEGORY_COLUMN_NAME = "categoryName";
    public static final String APPS_CATEGORY_COLUMN_DESCRIPTION = "description";
    public static final String APPS_CATEGORY_COLUMN_IS_BLOCKED = "isBlocked";

    public static final String BOOKMARKS_TABLE_NAME = "bookmarks";
    public static final String BOOKMARKS_COLUMN_ICON = "icon";
    public static final String BOOKMARKS_COLUMN_URL = "url";
    public static final String BOOKMARKS_COLUMN_NAME = "name";

    public static final String FILES_TABLE_NAME = "files";
    public static final String FILES_COLUMN_FILE_THUMBNAIL_PATH = "thumbnailPath";
    public static final String FILES_COLUMN_FILE_THUMBNAIL_PASSWORD = "thumbnailPassword";
    public static final String FILES_COLUMN_PASSWORD = "password";
    public static final String FILES_COLUMN_FILE_NAME = "fileName";
    public static final String FILES_COLUMN_ORIGINAL_NAME = "originalName";
    public static final String FILES_COLUMN_ORIGINAL_DATE = "originalDate";

    /**
     * Settings rows carry a category, a name, a value and a type, so one row describes one typed
     * setting.
     */
    public static final String SETTINGS_TABLE_NAME = "settings";
    public static final String SETTINGS_COLUMN_CATEGORY = "category";
    public static final String SETTINGS_COLUMN_NAME = "name";
    public static final String SETTINGS_COLUMN_VALUE = "value";
    public static final String SETTINGS_COLUMN_TYPE = "type";

    /**
     * Only a name and a value column are declared for this table, which shapes it as key-value
     * rows.
     */
    public static final String XMPP_TABLE_NAME = "xmpp";
    public static final String XMPP_FILED_NAME = "name";
    public static final String XMPP_FILED_VALUE = "value";

    /**
     * The constant says FILE, but the stored table name is xmpp_queue, and the column constants
     * below drop the TABLE part of the prefix.
     */
    public static final String XMPP_FILE_TABLE_NAME = "xmpp_queue";
    public static final String XMPP_FILE_PATH = "path";
    public static final String XMPP_FILE_PHANTOM_NAME = "phantom_name";
    public static final String XMPP_FILE_PASSWORD = "password";
    public static final String XMPP_FILE_STATUS = "status";

    public static final String XMPP_WAITING_USERS_TABLE_NAME = "xmpp_waiting_users";
    public static final String XMPP_WAITING_USER_NAME = "user_name";

    public static final String ON_BOARDING_TABLE_NAME = "onBoarding";
    public static final String ON_BOARDING_COLUMN_SECTION = "section";
    public static final String ON_BOARDING_COLUMN_VIEWED = "viewed";

    public static final String TIMESTAMP_TABLE_NAME = "timestamp";
    public static final String TIMESTAMP_COLUMN_NAME = "name";
    public static final String TIMESTAMP_COLUMN_TIMESTAMP = "timestamp";

    /**
     * Besides the name and value pair, this table declares a third column string, time_check_subs.
     */
    public static final String GLOBALS_TABLE_NAME = "globals";
    public static final String GLOBALS_COLUMN_NAME = "name";
    public static final String GLOBALS_COLUMN_VALUE = "value";
    public static final String GLOBALS_COLUMN_CHECK_SUBS_TIME = "time_check_subs";
    public static final String DMZ_PASSWORD = "DMZ_PASSWORD_PLACEHOLDER";

}
