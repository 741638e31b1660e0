/*
 * Catalogue of stored settings. Each constant pairs a key or label with the store it lives in
 * (DATABASE or DMZ), the option kind used to show or edit it, its SettingsCategory, and a default
 * value. Defaults are typed as Object and, depending on the entry, hold a Boolean, a String or
 * null, so readers cast according to the constant they read. All fields are final, so no entry
 * changes after the enum class has loaded.
 */
package com.vellenor.common.entitys.settings;

import android.util.Base64;

import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.DatabaseType;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public enum SettingsConfig {
    /**
     * Entries filed under SettingsCategory.NONE belong to the group whose isDisplayed flag is
     * false.
     */
    ACTIVE_NOTIFICATIONS("Notifications", DatabaseType.DATABASE, TypeOption.BOOLEAN, SettingsCategory.PRIVACY, true),
    LAUNCHER_CONTROL("Pick Launcher", DatabaseType.DATABASE, TypeOption.ONE_OF_SEVERAL_SPINNER, SettingsCategory.PRIVACY, "0"),
    DELETE_IMPORTED_FILES("Delete On Import", DatabaseType.DATABASE, TypeOption.ONE_OF_SEVERAL_SPINNER, SettingsCategory.PRIVACY, "1"),
    APP_GUIDE("App Guide", DatabaseType.DATABASE, TypeOption.BUTTON, SettingsCategory.TUTORIAL, "Restart app guide"),
    VERSION("App Version", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.GENERAL, "1.0"),
    USER_PLAN("User Plan", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.GENERAL, "free"),
    HTTP_PROXY_CUSTOM("http_proxy_custom", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.PROXY, "203.0.113.10"),
    HTTP_PROXY_CUSTOM_PORT("http_proxy_custom_port", DatabaseType.DATABASE, TypeOption.INT, SettingsCategory.PROXY, "8888"),
    HTTP_PROXY_USER("proxy_user", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.PROXY, "sample_user"),
    HTTP_PROXY_PASSWORD("proxy_password", DatabaseType.DATABASE, TypeOption.TEXT,SettingsCategory.PROXY, "PROXY_PASSWORD_PLACEHOLDER"),
    DELETE_IMPORTED_FILES_STATE("delete_imported_files_state", DatabaseType.DATABASE,TypeOption.ONE_OF_SEVERAL_SPINNER, SettingsCategory.NONE, "0"),
    /**
     * REFERRER and REMOTE_WIPE_PASSWORD start with a null default and are kept in the DMZ store
     * instead of DATABASE.
     */
    REFERRER("Referrer", DatabaseType.DMZ, TypeOption.TEXT, SettingsCategory.NONE, null),
    REMOTE_WIPE_PASSWORD("Remote wipe password", DatabaseType.DMZ, TypeOption.TEXT, SettingsCategory.NONE, null),
    /**
     * getAesKeyStr runs once while the enum class initialises, so this default is a fresh random
     * key in each process rather than a fixed string.
     */
    DOWNLOAD_FILES_PASSWORD("download_files_password", DatabaseType.DMZ, TypeOption.TEXT, SettingsCategory.NONE, getAesKeyStr()),
    LOG_USER("log_user", DatabaseType.DATABASE, TypeOption.BOOLEAN, SettingsCategory.NONE, false),
    PICTURE_TAKING_FLASH("picture_flash", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.NONE, "FLASH_AUTO"),
    VIDEO_RECORDING_FLASH("video_flash", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.NONE, "FLASH_OFF"),
    BACKUP("Cloud Backup settings", DatabaseType.DATABASE, TypeOption.BUTTON, SettingsCategory.CLOUD_BACKUP, "Enter settings"),
    /**
     * The default here is the empty string, not null.
     */
    ACTIVE_CLOUD_PROVIDER("active_cloud_provider", DatabaseType.DATABASE, TypeOption.TEXT, SettingsCategory.NONE, "");


    private final String name;
    private final DatabaseType databaseType;
    private final TypeOption type;

    private final SettingsCategory category;

    /**
     * Holds the default for the entry: true or false for two of the BOOLEAN entries, and otherwise
     * a String or null.
     */
    private final Object value;

    SettingsConfig(String name, DatabaseType databaseType, TypeOption type, SettingsCategory category, Object value) {
        this.name = name;
        this.databaseType = databaseType;
        this.type = type;
        this.category = category;
        this.value = value;
    }

    /**
     * Builds a 256-bit AES key from a SecureRandom source and encodes its 32 raw bytes with
     * Android Base64.DEFAULT. That gives 44 characters followed by a line break, because NO_WRAP
     * is not set. If AES is unavailable, the catch leaves keyStr null, and DOWNLOAD_FILES_PASSWORD
     * then defaults to null.
     */
    private static String getAesKeyStr() {
        String keyStr = null;
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random = new SecureRandom();
            keygen.init(256, random);
            Key aesKey = keygen.generateKey();
            byte[] aesKeyBytes = aesKey.getEncoded();
            keyStr = Base64.encodeToString(aesKeyBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException nsae) {
        }
        return keyStr;
    }

    public SettingsCategory getCategory() {
        return category;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public String getName() {
        return name;
    }

    public TypeOption getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
