/*
 * Holds a directory and its listed contents and filters them by StorageType. Each filter walks
 * content in order and calls getFileType on every entry, so results keep list order and
 * classification follows getPreviewName. Filters build a new list on each call, while content
 * itself is the caller's list.
 */
package com.vellenor.common.entitys.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDirectory {
    private File directory;
    private List<BaseStorageFile> content;

    public StorageDirectory(File directory, List<BaseStorageFile> content) {
        this.directory = directory;
        this.content = content;
    }

    public List<BaseStorageFile> getContent() {
        return content;
    }

    /**
     * Keeps only entries that fall through to FILES; folders and BACKUP entries are left out.
     */
    public List<BaseStorageFile> getFiles() {
        List<BaseStorageFile> files = new ArrayList<>();
        for (BaseStorageFile file : content) {
            if (file.getFileType() == StorageType.FILES) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Unlike the other filters, folders always pass: for PHOTOS the result holds the photos plus
     * every folder, and for FOLDERS each folder appears once.
     */
    public List<BaseStorageFile> getFilesByType(StorageType storageType) {
        List<BaseStorageFile> files = new ArrayList<>();
        for (BaseStorageFile file : content) {
            if (file.getFileType() == storageType || file.getFileType() == StorageType.FOLDERS) {
                files.add(file);
            }
        }
        return files;
    }

    public List<BaseStorageFile> getPhotos() {
        List<BaseStorageFile> photos = new ArrayList<>();
        for (BaseStorageFile file : content) {
            if (file.getFileType() == StorageType.PHOTOS) {
                photos.add(file);
            }
        }
        return photos;
    }

    public List<BaseStorageFile> getVideos() {
        List<BaseStorageFile> videos = new ArrayList<>();
        for (BaseStorageFile file : content) {
            if (file.getFileType() == StorageType.VIDEOS) {
                videos.add(file);
            }
        }
        return videos;
    }

    public void setContent(List<BaseStorageFile> content) {
        this.content = content;
    }
}
