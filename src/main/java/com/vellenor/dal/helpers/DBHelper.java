/*
 * Opens SQLCipher-encrypted databases, caching one helper per DatabaseType, and serves the ISqlite
 * calls by passing each one straight to the open SQLiteDatabase. getInstance loads the native
 * libraries and builds a helper whose constructor opens the database with the given password. When
 * the database does not exist yet, that open calls onCreate, which creates the tables for the type
 * and fills them through the matching contract's init. A cached helper is replaced whenever its
 * database is closed or never opened.
 */
package com.vellenor.dal.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.dal.ISqlite;
import com.vellenor.dal.contracts.DBContract;
import com.vellenor.dal.contracts.DMZContract;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper implements ISqlite {

    private static Map<DatabaseType, DBHelper> instance = new HashMap<>();
    /**
     * This stays null when opening fails, which makes isDatabaseOpen return false.
     */
    private SQLiteDatabase db;
    private Context context;
    private DatabaseType databaseType;

    private DBHelper(Context context, String name, int version, String databasePassword, DatabaseType databaseType) {

        super(context, name, null, version);

        try {
            // databaseType and context must be set before getWritableDatabase, because that call
            // can run onCreate, which reads both fields.
            this.databaseType = databaseType;
            this.context = context;
            db = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            // The exception is only printed, so a wrong password leaves db null, and the next
            // getInstance builds a new helper and tries again.
            e.printStackTrace();
        }
    }

    public static DBHelper getInstance(DatabaseType databaseType, Context context, String password) {

        // A new helper is built when none is cached or when the cached one's database is closed,
        // for example after closeDatabase.
        if (instance.get(databaseType) == null || !instance.get(databaseType).isDatabaseOpen()) {
            // The SQLCipher native libraries must be loaded before any database is opened.
            SQLiteDatabase.loadLibs(context);
            // databaseType.getName() is the database name, and both types use DBContract's version
            // number.
            instance.put(databaseType, new DBHelper(context, databaseType.getName(), DBContract.DATABASE_VERSION, password, databaseType));
        }
        return instance.get(databaseType);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        try {
            // Tables are created before init because init inserts into them. Any exception is
            // printed and rethrown, so the creation is rolled back and runs again on the next open.
            switch (databaseType) {
                case DATABASE:
                    sqLiteDatabase.execSQL(DBContract.CREATE_FILES_TABLE);
                    sqLiteDatabase.execSQL(DBContract.CREATE_APPS_CATEGORY_TABLE);
                    sqLiteDatabase.execSQL(DBContract.CREATE_APPS_TABLE);
                    sqLiteDatabase.execSQL(DBContract.CREATE_SETTINGS_TABLE);
                    sqLiteDatabase.execSQL(DBContract.CREATE_BOOKMARKS_TABLE);
                    sqLiteDatabase.execSQL(DBContract.CREATE_GLOBALS_TABLE);
                    DBContract.init(sqLiteDatabase, context);
                    break;
                case DMZ:
                    sqLiteDatabase.execSQL(DMZContract.CREATE_ON_BOARDING_TABLE);
                    sqLiteDatabase.execSQL(DMZContract.CREATE_BROWSER_SETTINGS_TABLE);
                    sqLiteDatabase.execSQL(DMZContract.CREATE_TIMESTAMP_TABLE);
                    sqLiteDatabase.execSQL(DMZContract.CREATE_XMPP_TABLE);
                    sqLiteDatabase.execSQL(DMZContract.CREATE_XMPP_FILE_TABLE);
                    sqLiteDatabase.execSQL(DMZContract.CREATE_XMPP_WAITING_USERS_TABLE);
                    DMZContract.init(sqLiteDatabase, context);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLiteException("creating " + databaseType.getName() + " failed", e);
        }
    }

    /**
     * The body is empty, so a higher version number alters no tables in an existing database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Like the other data calls, this needs db to be open; fetch the helper through
        // getInstance, which reopens a closed one.
        return db.delete(table, whereClause, whereArgs);
    }

    @Override
    public Cursor get(boolean distinct, String table, String[] columns,
                      String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    @Override
    public void closeDatabase() {
        if (db != null && db.isOpen())
        {
            db.close();
            // Runs only when the database is open, so calling close twice does nothing the second
            // time.
            System.gc();
        }
    }

    @Override
    public boolean isDatabaseOpen() {
        return db != null && db.isOpen();
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        // Applies the current key first, and then rekey re-encrypts the database with the new one.
        // Quotes are doubled, so it's becomes it''s; a null password turns into the text null
        // inside the quotes.
        db.rawExecSQL("PRAGMA key = '" + escapeSqlLiteral(oldPassword) + "';");
        db.rawExecSQL("PRAGMA rekey = '" + escapeSqlLiteral(newPassword) + "';");
    }

    // Doubles single quotes so the value stays inside the quoted PRAGMA literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
