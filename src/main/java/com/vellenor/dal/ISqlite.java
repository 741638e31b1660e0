/*
 * Declares the storage calls the data layer makes on one database: insert, query, update and
 * delete by table name, plus checking, closing and re-keying the open database.
 */
package com.vellenor.dal;

import android.content.ContentValues;
import android.database.Cursor;

public interface ISqlite {

    void changePassword(String oldPassword, String newPassword);
    void closeDatabase();
    int delete(String table, String whereClause, String[] whereArgs);
    Cursor get(boolean distinct, String table, String[] columns, String selection,
               String[] selectionArgs, String groupBy, String having,
               String orderBy, String limit);
    long insert(String table, String nullColumnHack, ContentValues values);
    boolean isDatabaseOpen();
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}
