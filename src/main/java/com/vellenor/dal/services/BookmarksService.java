package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;

/**
 * Manages the bookmarks table, insert, remove, and load from the database the user's saved bookmarks
 */
public class BookmarksService extends  BaseService{

    /**
     * Remove bookmark from database
     * @param url bookmark url
     */
    public static long deleteBookmark(String url) {
        // Removes every row with exactly this url, so duplicates saved under one url all go and
        // the count includes them.
        String where = "url =?";
        String[] whereArgs = {url};
        return IDatabase.get(DatabaseType.DATABASE).delete("bookmarks", where, whereArgs);
    }

    /**
     * Return bookmarks cursor
     * @return bookmarks Cursor
     */
    public static Cursor getBookmarks() {
        // "_id" is included because Android cursor adapters require that column.
        String[] columns = {"_id", "name", "icon", "url"};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "bookmarks", columns, null, null, null,
                null, null, null);
    }

    /**
     * insert new bookmark row to the database
     * @param url  the bookmark url
     * @param iconPath the bookmark icon
     * @param name  the bookmark name
     */
    public static long saveBookmark(String name, String iconPath, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("icon", iconPath);
        values.put("url", url);
        // Returns the new row id. Nothing here checks for an existing row with the same url.
        return IDatabase.get(DatabaseType.DATABASE).insert("bookmarks", null, values);
    }
}
