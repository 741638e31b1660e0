package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;
import com.vellenor.common.entitys.xmpp.XMPPSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the XMPP queue table, update, insert, remove, and load from the database XMPP uploaded files
 */
public class XMPPService extends BaseService{
    /**
     * Remove XMPP entity from database
     * @param id the entity row id
     *
     * @return the rows that was removed
     */
    public static int deleteXMPPFileEntity(String id) {
        // Deletes the queue row with this row id, given as a string.
        String where = "_id =  ? ";
        String[] whereArgs = {id};
        return IDatabase.get(DatabaseType.DMZ).delete("xmpp_queue", where, whereArgs);
    }

    /**
     * Return XMPP queue files cursor
     *
     * @param path file full path
     * @return a cursor with all XMPP queue files with the same path
     */
    public static Cursor getSharedInstances(String path) {
        String[] columns = {"_id",
                "path",
                "password",
                "phantom_name",
                "status"};

        String where = "path LIKE  ? ";
        // Queue paths are stored under the courier temp directory, so the storage directory name
        // is swapped first. replace swaps every occurrence in the path.
        String courierTempPath = path.replace(MainDirectory.PHANTOM_STORAGE.getName(), MainDirectory.COURIER_TEMP.getName());
        // Wrapped in % on both sides, so any path containing the text matches, e.g. "a/b" also
        // matches "a/bc/d". A % or _ inside the path acts as a wildcard.
        String[] whereArgs = {"%" + courierTempPath + "%"};
        return IDatabase.get(DatabaseType.DMZ).get(false, "xmpp_queue", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return a list of waiting users
     *
     * @return a cursor with all the waiting users
     */
    public static Cursor getWaitingUsers() {
        String[] columns = {"user_name"};
        // Returns every waiting user with no filter.
        return IDatabase.get(DatabaseType.DMZ).get(false, "xmpp_waiting_users", columns, null, null, null, null,
                null, null);
    }

    /**
     * Return a list of entity file by their status
     *
     * @param operator SQL operators
     * @param status the files status
     * @return  a cursor with all the relevant XMPP entity files
     */
    public static Cursor getXMPPFileEntitiesByStatus(String operator, XMPPEntityStatus[] status) {
        String[] columns = {"_id",
                "path",
                "password",
                "phantom_name",
                "status"};
        // status must not be empty, since status[0] is read unconditionally.
        String[] whereArgs = new String[status.length];
        StringBuilder where = new StringBuilder();
        where.append("status" + operator + " ( ?");
        whereArgs[0] = status[0].ordinal() + "";
        for (int i = 1; i < status.length; i++) {
            where.append(", ? ");
            // Statuses are compared by ordinal, matching how setXMPPFileEntity stores them.
            whereArgs[i] = (status[i].ordinal()) + "";
        }
        where.append(" ) ");

        return IDatabase.get(DatabaseType.DMZ).get(false, "xmpp_queue", columns, where.toString(), whereArgs, null, null,
                null, null);

    }

    /**
     * Return XMPP settings cursor
     *
     * @return XMPP settings cursor
     */
    public static Cursor getXMPPSettings() {
        String[] columns = {"name", "value"};
        return IDatabase.get(DatabaseType.DMZ).get(false, "xmpp", columns, null, null, null, null,
                null, null);
    }

    /**
     * Insert users to the waiting users table
     *
     * @param userNames  the user's names
     * @return a list of all the new id of the waiting users
     */
    public static List<Long> setWaitingUsers(List<String> userNames) {
        List<Long> ret = new ArrayList<>();
        // One insert per name. Ids come back in input order, and a failed insert adds -1.
        for (String user : userNames) {
            ContentValues values = new ContentValues();
            values.put("user_name", user);
            long retInternal = IDatabase.get(DatabaseType.DMZ).insert("xmpp_waiting_users", null, values);
            ret.add(retInternal);
        }
        return ret;
    }

    /**
     * Insert entity to the XMPP queue table
     *
     * @param xmppEntity the XMPP details
     * @return the database row id
     */
    public static long setXMPPFileEntity(XMPPEntity xmppEntity) {

        ContentValues values = new ContentValues();
        values.put("path", xmppEntity.getPath());
        values.put("phantom_name", xmppEntity.getPhantomUsername());
        // The ordinal is stored, so reordering XMPPEntityStatus changes the meaning of queued
        // rows.
        values.put("status", xmppEntity.getStatus().ordinal());
        values.put("password", xmppEntity.getPassword());
        return IDatabase.get(DatabaseType.DMZ).insert("xmpp_queue", null, values);
    }

    /**
     * Save XMPP settings
     *
     * @param xmppSettings  XMPP settings
     * @return the database row ids
     */
    public static List<Long> setXMPPSettings(XMPPSettings xmppSettings) {
        //drop old values
        IDatabase.get(DatabaseType.DMZ).delete("xmpp", null, null);
        //insert new values

        List<Long> retList = new ArrayList<>();
        // After the table is emptied it holds one row per key, and reads see only these values.
        // The returned ids follow the order username, password, private_key, public_key, phone.
        long ret;

        ContentValues userName = new ContentValues();
        userName.put("name", "username");
        userName.put("value", xmppSettings.getUsername());
        ret = IDatabase.get(DatabaseType.DMZ).insert("xmpp", null, userName);
        retList.add(ret);

        ContentValues password = new ContentValues();
        password.put("name", "password");
        password.put("value", xmppSettings.getPassword());
        ret = IDatabase.get(DatabaseType.DMZ).insert("xmpp", null, password);
        retList.add(ret);

        ContentValues privateKey = new ContentValues();
        privateKey.put("name", "private_key");
        privateKey.put("value", xmppSettings.getPrivateKey());
        ret = IDatabase.get(DatabaseType.DMZ).insert("xmpp", null, privateKey);

        retList.add(ret);
        ContentValues publicKey = new ContentValues();
        publicKey.put("name", "public_key");
        publicKey.put("value", xmppSettings.getPublicKey());
        ret = IDatabase.get(DatabaseType.DMZ).insert("xmpp", null, publicKey);

        retList.add(ret);
        ContentValues phone = new ContentValues();
        phone.put("name", "phone");
        // The "phone" key holds getPhantomUsername.
        phone.put("value", xmppSettings.getPhantomUsername());
        ret = IDatabase.get(DatabaseType.DMZ).insert("xmpp", null, phone);

        retList.add(ret);
        return retList;
    }

    /**
     * Change a file path from one path to another
     *
     * @param oldPath its old file path
     * @param newPath its new file path
     * @return number of rows updated
     */
    public static int updatePath(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);

        // Exact match, unlike the substring LIKE search in getSharedInstances.
        String where = "path =  ? ";
        String[] whereArgs = {oldPath};
        return IDatabase.get(DatabaseType.DMZ).update("xmpp_queue", values, where, whereArgs);
    }

    /**
     * Update the stats of a given XMPP file
     *
     * @param column update table column
     * @param value the update column value
     * @param status the files status
     * @return the number of updated rows
     */
    public static int updateStatus(String column, String value, XMPPEntityStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.ordinal());

        // column is concatenated into the SQL, so it must be a column name of xmpp_queue. Only the
        // value is bound as an argument.
        String where = column + " =  ? ";
        String[] whereArgs = {value};
        return IDatabase.get(DatabaseType.DMZ).update("xmpp_queue", values, where, whereArgs);
    }
}
