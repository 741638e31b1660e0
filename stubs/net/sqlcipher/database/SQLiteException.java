/* Stand-in for SQLCipher's SQLiteException: SQLCipher's native library does not run on this host, so the stand-in
   SQLiteDatabase throws this one, e.g. "file is not a database" when a file is opened with the wrong password. */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
