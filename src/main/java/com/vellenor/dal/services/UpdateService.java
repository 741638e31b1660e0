package com.vellenor.dal.services;

import android.database.Cursor;

import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.storage.DatabaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's installed apps across a reload of the applications table
 */
public class UpdateService extends BaseService {

    /**
     * Snapshot taken once by loadOldInstalledApps and kept for the life of the process. Nothing
     * here resets it.
     */
    private static List<AppEntity> oldInstalledApps = null;

    /**
     * Load an app details by its name
     * @param name app name
     * @return a cursor with the query result
     */
    public static Cursor getAppIndexByName(String name) {
        String[] columns = {"_index"};
        String where = "name = ? ";
        String[] whereArgs = {name};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "apps", columns, where, whereArgs, null, null, null,
                null);
    }

    /**
     * Install again the old installed apps, found in the applications table by their names
     */
    public static void installOldApps() {
        // Does nothing until loadOldInstalledApps has run.
        if (oldInstalledApps != null) {
            // restore all user's apps
            for (AppEntity appEntity : oldInstalledApps) {
                // Apps are matched by title against the "name" column. An app whose name changed
                // in the reloaded table is not reinstalled.
                Cursor appByName = getAppIndexByName(appEntity.getTitle());

                if (appByName != null) {
                    // If several rows share the name, only the first is installed.
                    if (appByName.moveToFirst()) {
                        AppsService.installApp(appByName.getString(appByName.getColumnIndexOrThrow("_index")));
                    }
                    appByName.close();
                }
            }


        }
    }

    /**
     * Load old installed apps from the app table and save it to a static list
     * @return the old installed apps list
     */
    public static List<AppEntity> loadOldInstalledApps() {
        // Loads only once. Later calls return the same list even if the apps table has changed.
        if (oldInstalledApps == null) {
            try {
                // Assigned before querying, so if an exception stops the loop, the partial list
                // stays and is never reloaded.
                oldInstalledApps = new ArrayList<>();
                Cursor dbApps = AppsService.getInstalledApps();
                if (dbApps != null) {
                    if (dbApps.moveToFirst()) {
                        do {
                            // isRemovable is stored as an integer where 1 means true.
                            oldInstalledApps.add(new AppEntity(dbApps.getString(dbApps.getColumnIndexOrThrow("_index")),
                                    dbApps.getString(dbApps.getColumnIndexOrThrow("category")),
                                    dbApps.getString(dbApps.getColumnIndexOrThrow("name")),
                                    dbApps.getString(dbApps.getColumnIndexOrThrow("url")),
                                    dbApps.getString(dbApps.getColumnIndexOrThrow("icon")),
                                    dbApps.getInt(dbApps.getColumnIndexOrThrow("isRemovable")) == 1));
                        } while (dbApps.moveToNext());
                    }
                    dbApps.close();
                }
            } catch (Exception ex) {
                // Errors are only printed. The caller gets whatever was collected before the
                // failure.
                ex.printStackTrace();

            }
        }

        return oldInstalledApps;
    }
}
