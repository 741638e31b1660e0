/*
 * Wraps BookmarksService so that service failures are logged and reported as -1, or as an empty or
 * partial list, instead of being thrown. Rows are turned into BookmarkEntity objects by column
 * name. The entity overloads forward the URL or the fields to the string-based calls.
 */
package com.vellenor.bl;

import android.database.Cursor;
import android.util.Log;

import com.vellenor.common.entitys.bookmarks.BookmarkEntity;
import com.vellenor.dal.services.BookmarksService;

import java.util.ArrayList;
import java.util.List;

/**
 * adding remove delete bookmarks
 */
public class BookmarksBl extends BaseBl {
    private static final String TAG = BookmarksBl.class.getCanonicalName();

    /**
     * Deletion is keyed by URL alone. Returns the service's result, or -1 if the service threw.
     */
    private static long deleteBookmark(String url) {
        long res = -1;
        try {
            res = BookmarksService.deleteBookmark(url);
        } catch (Exception e) {
            exceptionHandler(e);
        }

        return res;
    }

    public static void deleteBookmark(BookmarkEntity bookmarkEntity) {
        deleteBookmark(bookmarkEntity.getUrl());
    }

    public static List<BookmarkEntity> getBookmarksList() {

        Cursor cursor = null;
        // Stays empty when the cursor is null or has no rows.
        List<BookmarkEntity> bookmarks = new ArrayList<>();
        try {
            cursor = BookmarksService.getBookmarks();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        String icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        BookmarkEntity bookmarkEntity = new BookmarkEntity(id, name, icon, url);
                        Log.d(TAG, String.format("load bookmark %s", bookmarkEntity));
                        bookmarks.add(bookmarkEntity);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Closes the cursor and returns whatever rows were added before the failure.
            exceptionHandler(e, cursor);
        }
        return bookmarks;
    }

    public static long saveBookmark(String name, String icon, String url) {
        long res = -1;
        try {
            res = BookmarksService.saveBookmark(name, icon, url);
        } catch (Exception e) {
            exceptionHandler(e);
        }

        // Logged even when the save failed, so check the returned value, which is -1 after an
        // exception.
        Log.d(TAG, String.format("save bookmark name=%s icon=%s url=%s", name, icon, url));
        return res;
    }

    public static void saveBookmark(BookmarkEntity bookmarkEntity) {
        saveBookmark(bookmarkEntity.getName(), bookmarkEntity.getIcon(), bookmarkEntity.getUrl());
    }
}
