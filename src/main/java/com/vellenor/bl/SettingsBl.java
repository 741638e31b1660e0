/*
 * Reads and writes settings rows through SettingsService and turns each row into a typed option
 * object. The row's integer type column selects a TypeOption by ordinal, and getOption builds the
 * matching option class from the name and value columns. Categories are loaded one
 * SettingsCategory at a time, optionally only those marked as displayed. Proxy options are mapped
 * by name onto a ProxySettings object. Service errors are logged and become null, empty results or
 * no-ops.
 */
package com.vellenor.bl;

import android.database.Cursor;

import com.vellenor.common.entitys.settings.OptionsCategory;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.BooleanOption;
import com.vellenor.common.entitys.settings.options.ButtonOption;
import com.vellenor.common.entitys.settings.options.IntOption;
import com.vellenor.common.entitys.settings.options.ObjectOption;
import com.vellenor.common.entitys.settings.options.OneOfSeveralSpinnerOption;
import com.vellenor.common.entitys.settings.options.TextOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.settings.proxy.ProxySettings;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.SerializationUtil;
import com.vellenor.dal.services.SettingsService;

import java.util.ArrayList;
import java.util.List;

/**
 * save and load settings per tab or per browser
 */
public class SettingsBl extends BaseBl {

    private static String[] convertStringToArray(String values) {
        return null;
    }

    public static void deleteOneSettings(SettingsConfig config, DatabaseType databaseName) {
        try {
            SettingsService.deleteOneSettings(config, databaseName);
        } catch (Exception e) {
            exceptionHandler(e);
        }
    }

    /**
     * Returns null when the cursor is null, has no rows, or reading fails; only the first row is
     * used.
     */
    public static AbstractOption getOneSettings(SettingsConfig config, DatabaseType databaseName) {
        Cursor cursor = null;
        AbstractOption option = null;
        try {
            cursor = SettingsService.getOneSettings(config, databaseName);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    TypeOption[] typeOptions = TypeOption.values();
                    // The stored number is an enum ordinal: 0 maps to the first declared
                    // TypeOption, so reordering TypeOption changes how existing rows are read. An
                    // out-of-range value throws and is caught, giving null.
                    TypeOption type = typeOptions[cursor.getInt(cursor.getColumnIndexOrThrow("type"))];
                    option = getOption(cursor, type, config.getCategory());
                }
                cursor.close();
            }
        } catch (Exception e) {
            exceptionHandler(e, cursor);
        }
        return option;

    }

    /**
     * @param cursor     - cursor positioned on the selected row in data base
     * @param type       - SettingsConfig type name item (TEXT/BOOLEAN/INT/ONE_OF_SEVERAL_SPINNER/BUTTON/OBJECT)
     * @param parentType - Relevant Category
     * @return the option built from the current row
     */

    private static AbstractOption getOption(Cursor cursor, TypeOption type, SettingsCategory parentType) {
        // Expects a cursor already positioned on a row; it neither moves nor closes the cursor.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        AbstractOption option;
        String stringValue;
        switch (type) {

            case BOOLEAN:
                int intValue = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
                // Booleans are stored as integers, and any non-zero value reads as true.
                option = new BooleanOption(name, intValue != 0, parentType);
                break;

            case INT:
                int value = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
                option = new IntOption(name, value, parentType);
                break;

            case ONE_OF_SEVERAL_SPINNER:
                int index = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
                option = new OneOfSeveralSpinnerOption(name, index, parentType);
                break;

            case OBJECT:
                String searilizedObject = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                // Unlike the other cases, the row's name and parentType are not applied; the
                // option comes entirely from the deserialized string.
                option = (ObjectOption) SerializationUtil.stringToObject(searilizedObject);
                break;
            case BUTTON:
                String label = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                option = new ButtonOption(name, label, parentType);
                break;

            default:
                // TEXT and any other type not listed above end up here, and the actual type is
                // kept on the TextOption.
                stringValue = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                option = new TextOption(name, stringValue, type, parentType);
                break;
        }
        return option;
    }

    public static ProxySettings getProxySettings(OptionsCategory proxyPageSettings) {
        ProxySettings proxySettings = new ProxySettings();
        for (AbstractOption option : proxyPageSettings.getAbstractOptionList()) {
            // Matches options by exact name and skips any other name, so ProxySettings fields with
            // no match keep their defaults.
            switch (option.getName()) {
                case "http_proxy_custom":
                    // Each matched option must really be a TextOption or IntOption, as cast.
                    // Otherwise a ClassCastException propagates, because nothing in this method
                    // catches it.
                    proxySettings.setHost(((TextOption) option).getValue());
                    break;
                case "http_proxy_custom_port":
                    proxySettings.setPort(((IntOption) option).getValue());
                    break;
                case "proxy_user":
                    proxySettings.setUser(((TextOption) option).getValue());
                    break;
                case "proxy_password":
                    proxySettings.setPassword(((TextOption) option).getValue());
                    break;
            }
        }
        return proxySettings;
    }

    public static List<OptionsCategory> getSettings(boolean isGetOnlyDisplayedSettings) {
        List<OptionsCategory> settings = new ArrayList<>();
        try {
            SettingsCategory[] array = SettingsCategory.values();
            for (SettingsCategory aSettingsCategory : array) {
                // Equivalent to: include every category when not filtering, or only the displayed
                // ones when filtering.
                if ((isGetOnlyDisplayedSettings && aSettingsCategory.isDisplayed()) || !isGetOnlyDisplayedSettings) {
                    // getSettingsByCategory catches its own errors, so a failing category still
                    // adds an entry instead of stopping the loop.
                    OptionsCategory category = getSettingsByCategory(aSettingsCategory);
                    settings.add(category);
                }
            }
        } catch (Exception e) {
            exceptionHandler(e);
        }
        return settings;
    }

    public static OptionsCategory getSettingsByCategory(SettingsCategory settings) {
        Cursor cursor = null;
        OptionsCategory category = new OptionsCategory(settings.getName());
        try {
            List<AbstractOption> options = new ArrayList<>();
            cursor = SettingsService.getSettingsByCategory(settings);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TypeOption[] typeOptions = TypeOption.values();
                        // Same ordinal lookup as getOneSettings; an invalid value aborts the whole
                        // category.
                        TypeOption type = typeOptions[cursor.getInt(cursor.getColumnIndexOrThrow("type"))];
                        AbstractOption option = getOption(cursor, type, settings);
                        options.add(option);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Reached only if every row was read. On failure the category is returned with its
            // name, but this list is never set.
            category.setAbstractOptionList(options);
        } catch (Exception e) {
            exceptionHandler(e, cursor);
        }
        return category;
    }

    /**
     * As with updateSettings and deleteOneSettings, a failure is only logged, and callers get no
     * signal that it happened.
     */
    public static void setNewSettings(String name, Object newSettingsValue, TypeOption type, SettingsCategory category, DatabaseType databaseName) {
        try {
            SettingsService.setNewSettings(name, newSettingsValue, type, category, databaseName);
        } catch (Exception e) {
            exceptionHandler(e);
        }
    }

    public static void updateSettings(AbstractOption settingsConfig, DatabaseType databaseName) {
        try {
            SettingsService.updateSettings(settingsConfig, databaseName);
        } catch (Exception e) {
            exceptionHandler(e);
        }
    }
}
