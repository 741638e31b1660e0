package com.vellenor.common.entitys.storage;

/**
 * The app's databases: the vault, the unencrypted-by-code DMZ, and the local backup copy.
 */
public enum DatabaseType {
    DATABASE("phantom.db"),
    DMZ("dmz.db"),
    BACKUP("backup.db");

    private final String name;

    DatabaseType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
