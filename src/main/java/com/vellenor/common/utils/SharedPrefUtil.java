/*
 * Wraps the preferences file named by PREFERENCES_NAME with typed getters and setters. Each getter
 * returns the default when the key is absent. Each setter and remove writes through apply, so a
 * read right after a write in the same process already sees the new value, while the disk write
 * happens later.
 */
package com.vellenor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's one preferences file.
 */
public class SharedPrefUtil {
    public static final String PREFERENCES_NAME = "phantom_preferences";
    private final SharedPreferences preferences;

    private SharedPrefUtil(Context context) {
        // The application context is used so that the wrapper holds no activity; MODE_PRIVATE
        // keeps the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences per file, so each wrapper reads and writes the same one.
     */
    public static SharedPrefUtil getInstance(Context context) {
        return new SharedPrefUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
