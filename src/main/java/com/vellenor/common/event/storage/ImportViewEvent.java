/*
 * Pairs a directory with its storage type for an import request; both are set once in the
 * constructor and have no setters.
 */
package com.vellenor.common.event.storage;

import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.common.BaseEvent;

import java.io.File;

/**
 * Event with the directory to be imported
 */
public class ImportViewEvent extends BaseEvent {

    private File directory;
    /**
     * Storage kind the directory belongs to.
     */
    private StorageType type;

    public ImportViewEvent(File directory,StorageType type){
        this.directory = directory;
        this.type = type;
    }

    public File getDirectory() {
        return directory;
    }

    public StorageType getType() {
        return type;
    }
}
