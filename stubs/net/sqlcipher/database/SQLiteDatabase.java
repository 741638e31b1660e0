/* Stand-in for SQLCipher's SQLiteDatabase: SQLCipher's native library does not run on this host; this hands on to
   android.database.sqlite, which Robolectric runs. The file itself is not encrypted, but the password is enforced:
   a salted SHA-256 hash of it is kept in a small table inside the file when the file is created, and an open with
   another password fails with SQLiteException("file is not a database"). "PRAGMA rekey" replaces the hash. */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    private static final String KEY_TABLE = "sqlcipher_stand_in_key";
    private static final String NOT_A_DATABASE = "file is not a database";
    // PRAGMA key = '...' or PRAGMA rekey = '...', with '' standing for one quote inside the literal
    private static final Pattern KEY_PRAGMA =
            Pattern.compile("\\s*PRAGMA\\s+(key|rekey)\\s*=\\s*'((?:[^']|'')*)'\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    // Nothing to load: android.database.sqlite needs no extra native library here.
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the file at path, creating it if missing. A new (empty) file takes this password; an existing one must
     * have been created with it.
     */
    static SQLiteDatabase openOrCreate(String path, String password, CursorFactory factory) {
        android.database.sqlite.SQLiteDatabase db;
        try {
            // The error handler does nothing, so a file that is not a database is reported, never deleted.
            db = android.database.sqlite.SQLiteDatabase.openDatabase(path, factory,
                    android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(android.database.sqlite.SQLiteDatabase dbObj) {
                        }
                    });
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(NOT_A_DATABASE, e);
        }
        SQLiteDatabase database = new SQLiteDatabase(db);
        try {
            // Rollback journal as in SQLCipher, so the file alone holds all committed data (it is copied for backups).
            db.disableWriteAheadLogging();
            if (database.hasKey()) {
                database.checkKey(password);
            } else if (database.isEmpty()) {
                database.storeKey(password);
            } else {
                throw new SQLiteException(NOT_A_DATABASE);
            }
        } catch (android.database.sqlite.SQLiteException e) {
            db.close();
            throw e instanceof SQLiteException ? (SQLiteException) e : new SQLiteException(NOT_A_DATABASE, e);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        return database;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * "PRAGMA key = '...'" checks the password against the stored one, "PRAGMA rekey = '...'" replaces it; any
     * other statement is run as is.
     */
    public void rawExecSQL(String sql) {
        Matcher matcher = KEY_PRAGMA.matcher(sql);
        if (!matcher.matches()) {
            db.execSQL(sql);
            return;
        }
        String password = matcher.group(2).replace("''", "'");
        if (matcher.group(1).equalsIgnoreCase("key")) {
            checkKey(password);
        } else {
            storeKey(password);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    private boolean hasKey() {
        return count("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = '" + KEY_TABLE + "'") > 0;
    }

    // True when the file holds nothing but what android.database.sqlite adds by itself
    private boolean isEmpty() {
        return count("SELECT count(*) FROM sqlite_master WHERE name <> 'android_metadata' AND name NOT LIKE 'sqlite_%'") == 0;
    }

    private long count(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private void checkKey(String password) {
        Cursor cursor = db.rawQuery("SELECT salt, hash FROM " + KEY_TABLE, null);
        try {
            if (!cursor.moveToFirst() || !MessageDigest.isEqual(cursor.getBlob(1), hash(cursor.getBlob(0), password))) {
                throw new SQLiteException(NOT_A_DATABASE);
            }
        } finally {
            cursor.close();
        }
    }

    private void storeKey(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        ContentValues values = new ContentValues();
        values.put("salt", salt);
        values.put("hash", hash(salt, password));
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (salt BLOB NOT NULL, hash BLOB NOT NULL)");
            db.delete(KEY_TABLE, null, null);
            db.insertOrThrow(KEY_TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
