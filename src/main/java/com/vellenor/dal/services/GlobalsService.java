package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;

import java.util.concurrent.TimeUnit;

/**
 * Manages the globals table, update and load from the database global app values
 */
public class GlobalsService extends BaseService {

    /**
     * Get the subscription check row if its time has come
     * @return a cursor with the row when the stored time is now or earlier, else an empty cursor
     */
    public static Cursor getTimeToCheckUserSubscription() {
        String[] columns = {"name", "value"};
        // The value is stored as text, so it is cast to compare it as a number of milliseconds.
        String where = "name = ? AND CAST(value AS INTEGER) <= ? ";
        String[] whereArgs = {"time_check_subs", String.valueOf(System.currentTimeMillis())};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "globals", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Set the next subscription check to one day from now
     * @return the number of updated rows
     */
    public static int updateTimeToCheckUserSubscription() {
        ContentValues values = new ContentValues();
        // Same text form as the row seeded by DBContract.
        values.put("value", String.valueOf(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
        String where = "name = ? ";
        String[] whereArgs = {"time_check_subs"};
        return IDatabase.get(DatabaseType.DATABASE).update("globals", values, where, whereArgs);
    }
}
