/*
 * Defines the DMZ database's schema and its first-run rows; DBHelper opens this database for
 * DatabaseType.DMZ. DBHelper.onCreate runs the CREATE strings, and then init inserts two timestamp
 * rows and the settings from SettingsConfig entries marked DMZ. Settings and BrowserSettings both
 * name the table "settings" with the same columns. The settings rows therefore go into the table
 * built by CREATE_BROWSER_SETTINGS_TABLE. The other tables are created empty.
 */
package com.vellenor.dal.contracts;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.storage.DatabaseType;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

public class DMZContract extends BaseContract {

    /**
     * DBHelper opens this database with DBContract.DATABASE_VERSION, not with this constant; both
     * currently hold 5.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "dmz.db";

    public static final int APP_THEME_VALUE = 1;
    public static final int HTTP_PROXY_VALUE = 3;
    public static final int SEARCH_ENGINE_VALUE = 7;
    public static final int USER_AGENT_VALUE = 1;

    public static final String DOWNLOAD_LOCATION_VALUE = "/storage/sdcard0/Download";
    public static final String SEARCH_ENGINE_CUSTOM_VALUE = "https://www.DuckDuckGo.com/";
    public static final String USER_AGENT_CUSTOM_VALUE = "Mozilla/5.0";

    /**
     * The timestamp column is INTEGER and holds the millisecond values that initTimestamps takes
     * from Date.getTime().
     */
    public static final String CREATE_TIMESTAMP_TABLE = "CREATE TABLE " + Timestamp.TABLE_NAME + " (" +
            Timestamp._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Timestamp.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            Timestamp.COLUMN_NAME_TIMESTAMP + INTEGER_TYPE + " )";

    /**
     * section and viewed are both INTEGER columns; init writes no rows here, so the table starts
     * empty.
     */
    public static final String CREATE_ON_BOARDING_TABLE = "CREATE TABLE " + OnBoarding.TABLE_NAME + " (" +
            OnBoarding._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            OnBoarding.COLUMN_NAME_SECTION + INTEGER_TYPE + COMMA_SEP +
            OnBoarding.COLUMN_NAME_VIEWED + INTEGER_TYPE + " )";

    /**
     * This is the only CREATE statement for the "settings" table in this database, and
     * initDmzSettings writes into it through Settings.TABLE_NAME.
     */
    public static final String CREATE_BROWSER_SETTINGS_TABLE = "CREATE TABLE " + BrowserSettings.TABLE_NAME + " (" +
            BrowserSettings._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            BrowserSettings.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            BrowserSettings.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
            BrowserSettings.COLUMN_NAME_VALUE + TEXT_TYPE + COMMA_SEP +
            BrowserSettings.COLUMN_NAME_CATEGORY + TEXT_TYPE + " )";

    /**
     * The table holds name/value text pairs and starts with no rows.
     */
    public static final String CREATE_XMPP_TABLE = "CREATE TABLE " + XMPP.TABLE_NAME + " (" +
            XMPP._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            XMPP.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            XMPP.COLUMN_NAME_VALUE + TEXT_TYPE + " )";

    /**
     * The table itself is named "xmpp_queue", and COLUMN_NAME_FILE_SENDER names the column
     * "phantom_name"; all five columns are TEXT.
     */
    public static final String CREATE_XMPP_FILE_TABLE = "CREATE TABLE " + XmppFile.TABLE_NAME + " (" +
            XmppFile._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            XmppFile.COLUMN_NAME_FILE_PATH + TEXT_TYPE + COMMA_SEP +
            XmppFile.COLUMN_NAME_FILE_PASSWORD + TEXT_TYPE + COMMA_SEP +
            XmppFile.COLUMN_NAME_FILE_SENDER + TEXT_TYPE + COMMA_SEP +
            XmppFile.COLUMN_NAME_FILE_STATUS + TEXT_TYPE + " )";

    /**
     * The table has a single TEXT column besides _ID, and it starts empty.
     */
    public static final String CREATE_XMPP_WAITING_USERS_TABLE = "CREATE TABLE " + XmppWaitingUsers.TABLE_NAME + " (" +
            XmppWaitingUsers._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            XmppWaitingUsers.COLUMN_NAME_USER_NAME + TEXT_TYPE + " )";

    /**
     * Timestamps are written before settings. Unlike DBContract.init, this touches only the
     * database and writes nothing to shared preferences.
     */
    public static void init(SQLiteDatabase database, Context context) {
        initTimestamps(database);
        initDmzSettings(database);
    }

    private static void initDmzSettings(SQLiteDatabase database) {
        for (SettingsConfig settingsConfig : SettingsConfig.values()) {

            // Only entries marked DMZ go here; entries marked DATABASE are written into the main
            // database by DBContract.
            if (settingsConfig.getDatabaseType() == DatabaseType.DMZ) {

                ContentValues values = new ContentValues();
                values.put(Settings.COLUMN_NAME_NAME, settingsConfig.getName());
                // The type is stored by ordinal, so reordering the type enum would misread rows
                // already written.
                values.put(Settings.COLUMN_NAME_TYPE, settingsConfig.getType().ordinal());
                values.put(Settings.COLUMN_NAME_CATEGORY, settingsConfig.getCategory().getName());

                // Each cast must match the runtime type of getValue(), or a ClassCastException
                // aborts creation.
                switch (settingsConfig.getType()) {
                    case BOOLEAN:
                        values.put(Settings.COLUMN_NAME_VALUE, (Boolean) settingsConfig.getValue());
                        break;
                    default:
                        values.put(Settings.COLUMN_NAME_VALUE, (String) settingsConfig.getValue());
                        break;
                }
                // Settings.TABLE_NAME is "settings", the same table CREATE_BROWSER_SETTINGS_TABLE
                // built.
                database.insert(Settings.TABLE_NAME, null, values);
            }
        }
    }

    /**
     * Writes two rows, update_screen and reload_apps. Each takes its own new Date(), so the two
     * values can differ by a few milliseconds.
     */
    private static void initTimestamps(SQLiteDatabase database) {

        ContentValues values = new ContentValues();
        values.put(Timestamp.COLUMN_NAME_NAME, "update_screen");
        values.put(Timestamp.COLUMN_NAME_TIMESTAMP, new Date().getTime());
        database.insert(Timestamp.TABLE_NAME, null, values);

        values = new ContentValues();
        values.put(Timestamp.COLUMN_NAME_NAME, "reload_apps");
        values.put(Timestamp.COLUMN_NAME_TIMESTAMP, new Date().getTime());
        database.insert(Timestamp.TABLE_NAME, null, values);
    }

    // TABLE: SETTINGS
    public static abstract class Settings implements BaseColumns {

        public static final String TABLE_NAME = "settings";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String COLUMN_NAME_CATEGORY = "category";
    }

    // TABLE: TIMESTAMPS
    public static abstract class Timestamp implements BaseColumns {

        public static final String TABLE_NAME = "timestamp";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    }

    // TABLE: ON BOARDING
    public static abstract class OnBoarding implements BaseColumns {

        public static final String TABLE_NAME = "onBoarding";
        public static final String COLUMN_NAME_SECTION = "section";
        public static final String COLUMN_NAME_VIEWED = "viewed";
    }

    // TABLE: SETTINGS
    public static abstract class BrowserSettings implements BaseColumns {

        /**
         * This class names the same table and columns as Settings above; either one can be used to
         * address the same rows.
         */
        public static final String TABLE_NAME = "settings";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String COLUMN_NAME_CATEGORY = "category";
    }

    // TABLE: XMPP
    public static abstract class XMPP implements BaseColumns {

        public static final String TABLE_NAME = "xmpp";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_VALUE = "value";
    }

    // TABLE: XMPP FILES
    public static abstract class XmppFile implements BaseColumns {

        public static final String TABLE_NAME = "xmpp_queue";
        public static final String COLUMN_NAME_FILE_PATH = "path";
        public static final String COLUMN_NAME_FILE_PASSWORD = "password";
        /**
         * The constant is named FILE_SENDER, but the column is "phantom_name".
         */
        public static final String COLUMN_NAME_FILE_SENDER = "phantom_name";
        public static final String COLUMN_NAME_FILE_STATUS = "status";
    }

    // TABLE: XMPP WAITING USERS
    public static abstract class XmppWaitingUsers implements BaseColumns {

        public static final String TABLE_NAME = "xmpp_waiting_users";
        public static final String COLUMN_NAME_USER_NAME = "user_name";
    }
}
