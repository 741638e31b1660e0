/*
 * Defines the main database's schema as one CREATE TABLE string per table, built from the
 * BaseContract fragments and the column names held in the nested classes. DBHelper runs these
 * strings while the database is first created, then calls init to write the first rows. init only
 * inserts, so the tables must exist before it runs. It fills settings from the SettingsConfig
 * entries marked DATABASE and adds one globals row. Every table here takes _ID from BaseColumns as
 * its integer primary key.
 */
package com.vellenor.dal.contracts;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.SharedPrefUtil;

import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

public class DBContract extends BaseContract {

    /**
     * DBHelper passes this number as the schema version for both database types; its onUpgrade is
     * empty, so raising the number changes no existing table.
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * Yields "CREATE TABLE apps (_id INTEGER PRIMARY KEY,_index TEXT, name TEXT,... password TEXT
     * )"; each type fragment brings its own leading space, so only COMMA_SEP is needed between
     * columns. Column order here is the table's column order.
     */
    public static final String CREATE_APPS_TABLE = "CREATE TABLE " + Apps.TABLE_NAME + " (" +
            Apps._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Apps.COLUMN_NAME_INDEX + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_ICON + INTEGER_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_URL + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_IS_INSTALLED + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_SSO + INTEGER_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_USER + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_CATEGORY + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_DESCRIPTION + TEXT_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_RATING + INTEGER_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_IS_REMOVABLE + INTEGER_TYPE + COMMA_SEP +
            Apps.COLUMN_NAME_PASSWORD + TEXT_TYPE + " )";

    /**
     * isBlocked is an INTEGER column, so a flag is stored as a number here rather than as text.
     */
    public static final String CREATE_APPS_CATEGORY_TABLE = "CREATE TABLE " + AppsCategory.TABLE_NAME + " (" +
            AppsCategory._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            AppsCategory.COLUMN_NAME_CATEGORY + TEXT_TYPE + COMMA_SEP +
            AppsCategory.COLUMN_NAME_DESCRIPTION + TEXT_TYPE + COMMA_SEP +
            AppsCategory.COLUMN_NAME_IS_BLOCKED + INTEGER_TYPE + " )";

    /**
     * originalDate is INTEGER, so a date must be written as a number such as epoch milliseconds,
     * not as formatted text.
     */
    public static final String CREATE_FILES_TABLE = "CREATE TABLE " + Files.TABLE_NAME + " (" +
            Files._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Files.COLUMN_NAME_ORIGINAL_NAME + TEXT_TYPE + COMMA_SEP +
            Files.COLUMN_NAME_ORIGINAL_DATE + INTEGER_TYPE + COMMA_SEP +
            Files.COLUMN_NAME_FILE_NAME + TEXT_TYPE + COMMA_SEP +
            Files.COLUMN_NAME_FILE_PASSWORD + TEXT_TYPE + COMMA_SEP +
            Files.COLUMN_NAME_THUMBNAIL_PATH + TEXT_TYPE + COMMA_SEP +
            Files.COLUMN_NAME_THUMBNAIL_PASSWORD +  TEXT_TYPE + " )";

    /**
     * These four data columns are exactly the ones initDatabaseSettings fills for each row.
     */
    public static final String CREATE_SETTINGS_TABLE = "CREATE TABLE " + Settings.TABLE_NAME + " (" +
            Settings._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Settings.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            Settings.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
            Settings.COLUMN_NAME_VALUE + TEXT_TYPE + COMMA_SEP +
            Settings.COLUMN_NAME_CATEGORY + TEXT_TYPE + " )";

    public static final String CREATE_BOOKMARKS_TABLE = "CREATE TABLE " + Bookmarks.TABLE_NAME + " (" +
            Bookmarks._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Bookmarks.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
            Bookmarks.COLUMN_NAME_ICON + TEXT_TYPE + COMMA_SEP +
            Bookmarks.COLUMN_NAME_URL + TEXT_TYPE + " )";

    /**
     * Both data columns are TEXT, so numeric values such as the timestamp in initDatabaseGlobals
     * are written as strings.
     */
    public static final String CREATE_GLOBALS_TABLE = "CREATE TABLE " + Globals.TABLE_NAME + " (" +
            Globals._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            Globals.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            Globals.COLUMN_NAME_VALUE + TEXT_TYPE + " )";

    /**
     * Settings rows are written before the globals row. Both steps only insert and nothing here
     * checks for existing rows, so calling this on a filled database would add duplicates.
     */
    public static void init(SQLiteDatabase database, Context context) {
        initDatabaseSettings(database, context);
        initDatabaseGlobals(database);
    }

    private static void initDatabaseGlobals(SQLiteDatabase database) {

        // Writes one row named time_check_subs whose value is now plus one day in milliseconds.
        // For example, a clock of 1000000000000 plus 86400000 is stored as the string
        // "1000086400000".
        ContentValues values = new ContentValues();
        values.put(Globals.COLUMN_NAME_NAME, "time_check_subs");
        values.put(Globals.COLUMN_NAME_VALUE,
                String.valueOf(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
        // The values are never empty, so the null nullColumnHack is never needed.
        database.insert(Globals.TABLE_NAME, null, values);
    }

    private static void initDatabaseSettings(SQLiteDatabase database, Context context) {

        // This write goes to shared preferences, outside the SQL transaction, so it stays even if
        // table creation later fails and is rolled back.
        SharedPrefUtil.getInstance(context).putBoolean("SHOW_NOTIFICATIONS", true);

        for (SettingsConfig settingsConfig : SettingsConfig.values()) {

            // Only entries marked DATABASE belong here; entries marked DMZ are written by
            // DMZContract into the other database.
            if (settingsConfig.getDatabaseType() == DatabaseType.DATABASE) {

                ContentValues values = new ContentValues();
                values.put(Settings.COLUMN_NAME_NAME, settingsConfig.getName());
                // The type is stored as the enum's ordinal, so reordering that enum's constants
                // would change how rows already written are read.
                values.put(Settings.COLUMN_NAME_TYPE, settingsConfig.getType().ordinal());
                values.put(Settings.COLUMN_NAME_CATEGORY, settingsConfig.getCategory().getName());

                // Each cast must match the runtime type of getValue(), otherwise a
                // ClassCastException aborts creation. BOOLEAN entries are put as Boolean and every
                // other type as String.
                switch (settingsConfig.getType()) {
                    case BOOLEAN:
                        values.put(Settings.COLUMN_NAME_VALUE, (Boolean) settingsConfig.getValue());
                        break;
                    default:
                        values.put(Settings.COLUMN_NAME_VALUE, (String) settingsConfig.getValue());
                        break;
                }
                database.insert(Settings.TABLE_NAME, null, values);
            }
        }
    }

    // TABLE: APPS
    public static abstract class Apps implements BaseColumns {

        public static final String TABLE_NAME = "apps";
        public static final String COLUMN_NAME_INDEX = "_index";
        /**
         * The constant is named TITLE, but the column it names is called "name".
         */
        public static final String COLUMN_NAME_TITLE = "name";
        public static final String COLUMN_NAME_ICON = "icon";
        public static final String COLUMN_NAME_URL = "url";
        /**
         * isInstalled is declared TEXT in CREATE_APPS_TABLE, while isRemovable is INTEGER.
         */
        public static final String COLUMN_NAME_IS_INSTALLED = "isInstalled";
        public static final String COLUMN_NAME_SSO = "sso";
        public static final String COLUMN_NAME_USER = "user";
        public static final String COLUMN_NAME_CATEGORY = "category";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_RATING = "rating";
        public static final String COLUMN_NAME_IS_REMOVABLE = "isRemovable";
        public static final String COLUMN_NAME_PASSWORD = "password";
    }

    // TABLE: APPS CATEGORY
    public static abstract class AppsCategory implements BaseColumns {

        public static final String TABLE_NAME = "appsCategory";
        public static final String COLUMN_NAME_CATEGORY = "categoryName";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_IS_BLOCKED = "isBlocked";
    }

    // TABLE: FILES
    public static abstract class Files implements BaseColumns {

        public static final String TABLE_NAME = "files";
        public static final String COLUMN_NAME_ORIGINAL_NAME = "originalName";
        public static final String COLUMN_NAME_ORIGINAL_DATE = "originalDate";
        public static final String COLUMN_NAME_FILE_NAME = "fileName";
        /**
         * The constant is named FILE_PASSWORD, but the column itself is called "password".
         */
        public static final String COLUMN_NAME_FILE_PASSWORD = "password";
        public static final String COLUMN_NAME_THUMBNAIL_PATH = "thumbnailPath";
        public static final String COLUMN_NAME_THUMBNAIL_PASSWORD = "thumbnailPassword";
    }

    // TABLE: GLOBALS
    public static abstract class Globals implements BaseColumns {

        public static final String TABLE_NAME = "globals";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_VALUE = "value";
    }

    // TABLE: SETTINGS
    public static abstract class Settings implements BaseColumns {

        public static final String TABLE_NAME = "settings";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String COLUMN_NAME_CATEGORY = "category";
    }

    // TABLE: BOOKMARKS
    public static abstract class Bookmarks implements BaseColumns {

        public static final String TABLE_NAME = "bookmarks";
        /**
         * The constant is named TITLE, but the column is "name". icon is TEXT here, while Apps
         * stores icon as INTEGER.
         */
        public static final String COLUMN_NAME_TITLE = "name";
        public static final String COLUMN_NAME_ICON = "icon";
        public static final String COLUMN_NAME_URL = "url";
    }
}
