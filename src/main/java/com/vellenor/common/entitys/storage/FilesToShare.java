/*
 * Serializable holder of the files to share, with KEY as its lookup name.
 */
package com.vellenor.common.entitys.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilesToShare implements Serializable {
    public static final String KEY = "FILES_TO_SHARE";

    private ArrayList<BaseStorageFile> filesToShare;

    public FilesToShare(List<BaseStorageFile> filesToShare) {
        setFilesToShare(filesToShare);
    }

    public ArrayList<BaseStorageFile> getFilesToShare() {
        return filesToShare;
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list don't show here; a null
     * list throws NullPointerException.
     */
    public void setFilesToShare(List<BaseStorageFile> files) {
        filesToShare = new ArrayList<>();
        for (BaseStorageFile file : files) {
            filesToShare.add(file);
        }
    }
}
