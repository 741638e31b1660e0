package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;

/**
 * Manages the apps and apps category tables, update, insert, and load from the database the apps
 * catalog and the user's installed apps
 */
public class AppsService extends BaseService {

    /**
     * The columns that adding and updating an app both write. Rating and the removable flag are
     * stored as given: the INTEGER columns turn numeric text such as "4.5" or "1" into numbers,
     * other text stays as text.
     */
    private static ContentValues appValues(String name, String icon, String url, String category, String description,
                                           String rating, String isRemovable, boolean isInstalled) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("icon", icon);
        values.put("url", url);
        values.put("category", category);
        values.put("description", description);
        values.put("rating", rating);
        values.put("isRemovable", isRemovable);
        values.put("isInstalled", isInstalled ? 1 : 0);
        return values;
    }

    /**
     * Save a new app row to the database. A new app starts as not installed.
     * @param index the app index from the server
     * @param name the app name
     * @param icon the app icon path or url
     * @param url the app url
     * @param category the app category
     * @param description the app description
     * @param rating the app rating
     * @param isRemovable the removable flag, 1 means true
     * @return the rowId or -1 if an error occurred
     */
    public static long addApp(String index, String name, String icon, String url, String category,
                              String description, String rating, String isRemovable) {
        ContentValues values = appValues(name, icon, url, category, description, rating, isRemovable, false);
        values.put("_index", index);
        return IDatabase.get(DatabaseType.DATABASE).insert("apps", null, values);
    }

    /**
     * Save a new category row to the database. The adult category starts blocked, until the user
     * confirms their age; every other category starts unblocked.
     * @param category the category name
     * @return the rowId or -1 if an error occurred
     */
    public static long addCategory(String category) {
        ContentValues values = new ContentValues();
        values.put("categoryName", category);
        values.put("isBlocked", "adult".equals(category) ? 1 : 0);
        return IDatabase.get(DatabaseType.DATABASE).insert("appsCategory", null, values);
    }

    /**
     * Load an app details by its index
     * @param index the app index
     * @return a cursor with the query result
     */
    public static Cursor getAppByIndex(String index) {
        String[] columns = {"_index", "name", "isRemovable", "isInstalled"};
        String where = "_index = ? ";
        String[] whereArgs = {index};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "apps", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Load an app icon by its index
     * @param index the app index
     * @return a cursor with the icon column
     */
    public static Cursor getAppIcon(String index) {
        String[] columns = {"icon"};
        String where = "_index = ? ";
        String[] whereArgs = {index};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "apps", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return all the apps in a category
     * @param category the category name
     * @return a cursor with the apps details
     */
    public static Cursor getAppsByCategory(String category) {
        String[] columns = {"_id",
                "_index",
                "category",
                "name",
                "url",
                "icon",
                "description",
                "rating",
                "isInstalled",
                "isRemovable"};
        String where = "category = ? ";
        String[] whereArgs = {category};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "apps", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return the apps categories that are not blocked
     * @return a cursor with the categories names and descriptions
     */
    public static Cursor getAppsCategory() {
        String[] columns = {"_id", "categoryName", "description"};
        String where = "isBlocked = ? ";
        String[] whereArgs = {"0"};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "appsCategory", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return the apps the user installed
     * @return a cursor with the installed apps details
     */
    public static Cursor getInstalledApps() {
        String[] columns = {"_id",
                "_index",
                "category",
                "name",
                "url",
                "icon",
                "isRemovable"};
        // isInstalled is a TEXT column, so the flag is stored and compared as "1".
        String where = "isInstalled = ? ";
        String[] whereArgs = {"1"};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "apps", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return the blocked categories, the caller only checks if there are any
     * @return a cursor with the blocked categories
     */
    public static Cursor hasBlockedApps() {
        String[] columns = {"_id", "categoryName"};
        String where = "isBlocked = ? ";
        String[] whereArgs = {"1"};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "appsCategory", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Set an app as installed
     * @param index the app index
     * @return the number of updated rows
     */
    public static int installApp(String index) {
        return setInstalled(index, true);
    }

    /**
     * Unblock all the categories
     * @return the number of updated rows
     */
    public static int unblockedApps() {
        ContentValues values = new ContentValues();
        values.put("isBlocked", 0);
        String where = "isBlocked = ? ";
        String[] whereArgs = {"1"};
        return IDatabase.get(DatabaseType.DATABASE).update("appsCategory", values, where, whereArgs);
    }

    /**
     * Set an app as not installed
     * @param index the app index
     * @return the number of updated rows
     */
    public static int uninstallApp(String index) {
        return setInstalled(index, false);
    }

    /**
     * Update an app row with the server data
     * @param index the app index
     * @param name the app name
     * @param icon the app icon path or url
     * @param url the app url
     * @param category the app category
     * @param description the app description
     * @param rating the app rating
     * @param isRemovable the removable flag, 1 means true
     * @param isInstalled whether the user installed the app
     * @return the number of updated rows
     */
    public static int updateApp(String index, String name, String icon, String url, String category,
                                String description, String rating, String isRemovable, boolean isInstalled) {
        ContentValues values = appValues(name, icon, url, category, description, rating, isRemovable, isInstalled);
        String where = "_index = ? ";
        String[] whereArgs = {index};
        return IDatabase.get(DatabaseType.DATABASE).update("apps", values, where, whereArgs);
    }

    /**
     * Update an app icon path
     * @param index the app index
     * @param iconPath the new icon path
     * @return the number of updated rows
     */
    public static int updateIcon(String index, String iconPath) {
        ContentValues values = new ContentValues();
        values.put("icon", iconPath);
        String where = "_index = ? ";
        String[] whereArgs = {index};
        return IDatabase.get(DatabaseType.DATABASE).update("apps", values, where, whereArgs);
    }

    private static int setInstalled(String index, boolean isInstalled) {
        ContentValues values = new ContentValues();
        values.put("isInstalled", isInstalled ? 1 : 0);
        String where = "_index = ? ";
        String[] whereArgs = {index};
        return IDatabase.get(DatabaseType.DATABASE).update("apps", values, where, whereArgs);
    }
}
