/*
 * Serializable pair of a StorageFile list and the selected position within it.
 */
package com.vellenor.common.entitys.storage;

import java.io.Serializable;
import java.util.List;

public class FilesFragmentData implements Serializable {
    public List<StorageFile> mediaFiles;
    public int selectedPosition;
}
