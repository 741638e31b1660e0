/* Stand-in for SQLCipher's SQLiteOpenHelper: SQLCipher's native library does not run on this host. It opens the
   named file under context.getDatabasePath through the stand-in SQLiteDatabase (which checks the password) and runs
   onCreate / onUpgrade in a transaction by the file's user_version, as SQLiteOpenHelpers do. */
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Returns the open database, opening it first if needed. Throws SQLiteException when the file exists and was
     * created with another password.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreate(file.getPath(), password, factory);
        try {
            int current = db.db.getVersion();
            if (current != version) {
                if (current > version) {
                    throw new SQLiteException("Can't downgrade database from version " + current + " to " + version);
                }
                db.db.beginTransaction();
                try {
                    if (current == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, current, version);
                    }
                    db.db.setVersion(version);
                    db.db.setTransactionSuccessful();
                } finally {
                    db.db.endTransaction();
                }
            }
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        database = db;
        return db;
    }
}
