/*
 * Wraps a File with a selection flag and sorts it into a StorageType by the suffix of its name.
 * getFileType reads getPreviewName, so a subclass that overrides the name changes how the file is
 * classified.
 */
package com.vellenor.common.entitys.storage;

import java.io.File;
import java.io.Serializable;
import java.util.regex.Pattern;

public class BaseStorageFile implements Serializable {
    protected File file;
    protected boolean selected;

    public BaseStorageFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Checks in order: directory, then image, video and backup suffixes, else FILES. Matching is
     * case-sensitive and needs no dot, so photo.PNG gives FILES and data.bn gives BACKUP.
     */
    public StorageType getFileType() {
        Pattern imagePattern = Pattern.compile("(png|jpg|jpeg|gif)$");
        Pattern videoPattern = Pattern.compile("(mp4|avi|mkv|mov)$");
        Pattern backupPattern = Pattern.compile("bn$");
        if (file.isDirectory()) {
            return StorageType.FOLDERS;
        } else if (imagePattern.matcher(getPreviewName()).find()) {
            return StorageType.PHOTOS;
        } else if (videoPattern.matcher(getPreviewName()).find()) {
            return StorageType.VIDEOS;
        } else if (backupPattern.matcher(getPreviewName()).find()) {
            return StorageType.BACKUP;
        }
        return StorageType.FILES;
    }

    public String getPreviewName() {
        return file.getName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
