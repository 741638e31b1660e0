package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;

import java.util.Calendar;

/**
 * Manages the time stamps table, update and load from the database timing activities
 */

public class TimestampsService extends BaseService {

    /**
     * Get the last time the app loaded the apps table
     * @return the last time the app loaded the apps table
     */
    public static Cursor loadAppsFromServer() {
        String[] columns = {"name", "timestamp"};
        String where = "name =  ? ";
        // Fixed row key. updateTimestamp must be given the same string to move this row.
        String[] whereArgs = {"reload_apps"};
        // Timestamps live in the DMZ database, which must be initialised first.
        return IDatabase.get(DatabaseType.DMZ).get(false, "timestamp", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Get the update screen time stamp
     * @return the update screen time stamp
     */
    public static Cursor showUpdateScreen() {
        String[] whereArgs = {"update_screen"};
        String[] columns = {"name", "timestamp"};
        String where = "name =  ? ";
        return IDatabase.get(DatabaseType.DMZ).get(false, "timestamp", columns, where, whereArgs, null, null,
                null, null);

    }

    /**
     * Update the time stamp table
     * @param nameAndType timestamps name
     * @param timestamp timestamp data
     */
    public static int updateTimestamp(String nameAndType, Calendar timestamp) {
        ContentValues values = new ContentValues();
        // Stored as epoch milliseconds through Calendar.getTime().getTime().
        values.put("timestamp", timestamp.getTime().getTime());

        String where = "name =  ? ";
        String[] whereArgs = {nameAndType};
        // Only updates. If no row has this name, nothing is written and 0 is returned.
        return IDatabase.get(DatabaseType.DMZ).update("timestamp", values, where, whereArgs);
    }
}
