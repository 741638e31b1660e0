package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.StorageFile;

/**
 * Manages the files table, update, insert, remove, and load from the database encrypted files
 */
public class FilesService extends BaseService {
    /**
     * Delete a file from the database
     *
     * @param file the file to delete
     * @return the number of rows affected if a whereClause is passed in, 0 otherwise.
     */
    public static int deleteFile(StorageFile file) {
        // Rows are keyed by the stored file's on-disk name, not the original name shown to the
        // user.
        String deleteRowQuery = "fileName=?";
        // getName drops the directory, so same-named files in different folders match the same
        // row.
        String[] whereArgs = {file.getFile().getName()};
        return IDatabase.get(DatabaseType.DATABASE).delete("files", deleteRowQuery, whereArgs);
    }

    /**
     * @return a cursor with all files details in the data base
     */
    public static Cursor getFiles() {
        String[] columns =
                {"_id",
                        "originalName",
                        "originalDate",
                        "fileName",
                        "password",
                        "thumbnailPath",
                        "thumbnailPassword"};

        // Reads the BACKUP handle, not DATABASE, so BACKUP must be initialised before this is
        // called.
        return IDatabase.get(DatabaseType.BACKUP).get(false, "files", columns, null, null, null, null,
                null, null);
    }

    /**
     * Search for a file by its database name
     * @param fileName the database file name
     * @return a cursor with the fila details
     */
    public static Cursor getOriginalFileDetails(DatabaseType databaseType, String fileName) {
        // fileName is left out of the columns because the caller already supplies it as the key.
        String[] columns =
                {"_id",
                        "originalName",
                        "originalDate",
                        "password",
                        "thumbnailPath",
                        "thumbnailPassword"};
        String where = "fileName=?";
        String[] whereArgs = {fileName};
        // databaseType picks which store is searched, and that type must have been initialised.
        return IDatabase.get(databaseType).get(false, "files", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Update file row in the database
     * @param file the file to update
     * @return the number of rows affected if a whereClause is passed in, 0 otherwise.
     */
    public static int renameFile(BaseStorageFile file) {
        ContentValues values = new ContentValues();
        // Only the display name changes. The stored fileName, which is the key, stays the same.
        values.put("originalName", file.getPreviewName());
        String where = "fileName =  ? ";
        String[] whereArgs = {file.getFile().getName()};
        return IDatabase.get(DatabaseType.DATABASE).update("files", values, where, whereArgs);
    }

    /**
     * Save a new file row to the database
     * @param originalName the file name
     * @param time the time to create the file
     * @param dataBaseFileName  the database file
     * @param password the file encryption password
     * @param thumbnail the thumbnail file
     * @param thumbnailPassword the thumbnail file encryption password
     */
    public static void saveFile(String originalName, long time, String dataBaseFileName, String password, String thumbnail, String thumbnailPassword) {
        ContentValues values = new ContentValues();
        values.put("originalName", originalName);
        // Stored as the caller's long unchanged, so readers must assume the same time unit.
        values.put("originalDate", time);
        values.put("fileName", dataBaseFileName);
        values.put("password", password);
        values.put("thumbnailPath", thumbnail);
        values.put("thumbnailPassword", thumbnailPassword);
        // The row id from insert is not passed back to the caller.
        IDatabase.get(DatabaseType.DATABASE).insert("files", null, values);
    }
}
