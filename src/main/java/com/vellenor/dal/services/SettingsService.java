package com.vellenor.dal.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.ObjectOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.SerializationUtil;

import java.util.Arrays;

/**
 * Manage the settings table in the database
 */
public class SettingsService extends BaseService {

    /**
     * Delete a setting row from the database
     * @param option the setting to delete
     * @param type the database type
     * @return the number of effected rows
     */
    public static int deleteOneSettings(SettingsConfig option, DatabaseType type) {
        // A setting is identified by category plus name, so the same name can exist in several
        // categories.
        String where = "category =  ? AND name = ? ";
        String[] whereArgs = {option.getCategory().getName(), option.getName()};
        return IDatabase.get(type).delete("settings", where, whereArgs);
    }

    /**
     * Return a cursor with a setting details
     * @param option the setting to return
     * @param type the database type
     * @return a cursor with the database query result
     */
    public static Cursor getOneSettings(SettingsConfig option, DatabaseType type) {
        String[] columns = {"name", "type", "value"};
        String where = "category =  ? AND name = ? ";
        String[] whereArgs = {option.getCategory().getName(), option.getName()};
        return IDatabase.get(type).get(false, "settings", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Return a cursor with all the setting in a specific category
     * @param category setting category
     * @return a cursor with the database query result
     */
    public static Cursor getSettingsByCategory(SettingsCategory category) {
        String[] columns = {"name", "type", "value"};
        String where = "category =  ? ";
        String[] whereArgs = {category.getName()};
        return IDatabase.get(DatabaseType.DATABASE).get(false, "settings", columns, where, whereArgs, null, null,
                null, null);
    }

    /**
     * Save a new setting to the database
     * @param name new setting name
     * @param value new setting value
     * @param type new setting value type
     * @param category new setting category
     * @param databaseType the database type
     * @return the rowId or -1 if an error occurred
     */
    public static long setNewSettings(String name, Object value, TypeOption type, SettingsCategory category, DatabaseType databaseType) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The enum ordinal is stored, so reordering or inserting TypeOption constants changes the
        // meaning of saved rows.
        values.put("type", type.ordinal());
        // value must match type, or the cast throws ClassCastException. A null value throws for
        // INT and BOOLEAN when it is unboxed.
        switch (type) {
            case OBJECT:
                // OBJECT values are wrapped with their name and category, then serialised to a
                // string.
                values.put("value", SerializationUtil.objectToString(new ObjectOption(name, value, category)));
                break;
            case TEXT:
            case EDIT_TEXT:
                values.put("value", (String) value);
                break;
            case ONE_OF_SEVERAL:
                // Stored as the joined text, e.g. {"a","b"} becomes "[a, b]".
                values.put("value", Arrays.toString((String[]) value));
                break;
            case INT:
                values.put("value", (int) value);
                break;
            case BOOLEAN:
                values.put("value", (boolean) value);
                // Any other type leaves "value" unset, so the row is inserted without it.
                break;
        }
        values.put("category", category.getName());

        return IDatabase.get(databaseType).insert("settings", null, values);
    }

    /**
     * Update a setting at the database
     * @param option setting to update
     * @param type  database type
     * @return the number of updated rows
     */
    public static int updateSettings(AbstractOption option, DatabaseType type) {
        ContentValues values = new ContentValues();

        // Here ONE_OF_SEVERAL_SPINNER is stored as an int. Types that fall to default must hold a
        // String.
        switch (option.getTypeOptionCategory()) {
            case OBJECT:
                // The whole option is serialised, whereas setNewSettings wraps the raw value in a
                // new ObjectOption.
                values.put("value", SerializationUtil.objectToString(option));
                break;
            case INT:
            case ONE_OF_SEVERAL_SPINNER:
                values.put("value", (int) option.getOptionValue());
                break;
            case BOOLEAN:
                values.put("value", (boolean) option.getOptionValue());
                break;
            default:
                values.put("value", (String) option.getOptionValue());
                break;
        }

        // A setting is identified by category plus name, as in deleteOneSettings.
        String where = "category =  ? AND name = ? ";
        String[] whereArgs = {option.getCategory().getName(), option.getName()};
        return IDatabase.get(type).update("settings", values, where, whereArgs);
    }
}
