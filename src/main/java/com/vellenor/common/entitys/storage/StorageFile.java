/*
 * BaseStorageFile with a display name, a long time value, a password and a thumbnail path and
 * password. The display name overrides getPreviewName, so classification uses it instead of the
 * file's name on disk.
 */
package com.vellenor.common.entitys.storage;

import java.io.File;
import java.io.Serializable;

public class StorageFile extends BaseStorageFile implements Serializable {
    private String name;
    private long time;
    private String password;
    private String thumbnailPath;
    private String thumbnailPassword;

    public StorageFile(File file, String name, long time, String password, String thumbnailPath, String thumbnailPassword) {
        super(file);
        this.name = name;
        this.time = time;
        this.password = password;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailPassword = thumbnailPassword;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the stored name, which may differ from file.getName(); a null name makes getFileType
     * throw NullPointerException for entries that are not directories.
     */
    @Override
    public String getPreviewName() {
        return name;
    }

    public String getThumbnailPassword() {
        return thumbnailPassword;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
