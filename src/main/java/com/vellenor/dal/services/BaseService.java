package com.vellenor.dal.services;

import android.content.Context;

import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.dal.ISqlite;
import com.vellenor.dal.helpers.DBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent of all services, does the basic actions on the database
 */
public class BaseService {
    /**
     * One handle per DatabaseType, shared by every subclass. initDatabase must run for a type
     * before any service uses it, since a lookup for a missing type returns null.
     */
    protected static Map<DatabaseType, ISqlite> IDatabase = new HashMap<>();

    /**
     * Change the password of the database
     * @param newPass the new password
     * @param type the database type
     * @param oldPass the old password
     */
    public static void changePassword(String oldPass, String newPass, DatabaseType type){
        // Requires initDatabase to have run for this type; there is no null check here.
        IDatabase.get(type).changePassword(oldPass, newPass);
    }

    /**
     * Closes the database
     * @param type the database type
     */
    public static void closeDatabase(DatabaseType type) {
        // The null check lets this be called for a type that was never initialised.
        if (IDatabase.get(type) != null) {
            if (IDatabase.get(type).isDatabaseOpen())
                IDatabase.get(type).closeDatabase();
        }
    }

    /**
     * Initiate the database
     * @param context the context of the calling activity
     * @param password the database password
     * @param type   the database type
     */
    public static void initDatabase(Context context, String password, DatabaseType type) {
        DBHelper instance = DBHelper.getInstance(type, context, password);

        // Replaces any handle already stored for the same type.
        IDatabase.put(type, instance);

    }

    /**
     * Check if database is open
     * @param type the database type
     *
     * @return  true if the database is open, else - return false
     */
    public static boolean isDatabaseOpen(DatabaseType type){
        // An uninitialised type reports closed instead of throwing.
        if(IDatabase.get(type) != null)
            return IDatabase.get(type).isDatabaseOpen();
        else
            return false;
    }
}
