/*
 * Categories returned by BaseStorageFile.getFileType, with FILES as its fallback.
 */
package com.vellenor.common.entitys.storage;

public enum StorageType {
    PHOTOS, VIDEOS, FILES, FOLDERS, BACKUP
}
