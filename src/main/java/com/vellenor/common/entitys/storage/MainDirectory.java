package com.vellenor.common.entitys.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Each constant holds a folder name; getOrCreateDirectory decides which root it sits under.
 */
public enum MainDirectory {
    DEVICE("device"),
    DCIM("dcim"),
    PHANTOM_STORAGE(".ph.me"),
    COURIER("fasdfgas"),
    THUMBNAILS("yerye"),
    EXPORT("Export"),
    BOOKMARKS("kaswjkef"),
    TEMP("qwrttge"),
    ZIP_TEMP("asdfasdf"),
    COURIER_TEMP("ewtwewt"),
    DOWNLOAD_TEMP("sdfasdf");

    private String name;

    MainDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * PHANTOM_STORAGE, EXPORT and COURIER_TEMP (beside PHANTOM_STORAGE, as the courier maps one
     * path to the other by the folder name) go under shared external storage, DCIM under its
     * Camera folder, and every other entry under the app's private files folder. Nothing is
     * created.
     */
    public static File getDirectory(Context context, MainDirectory mainDirectory) {
        File directory;
        switch (mainDirectory) {
            case DEVICE:
                directory = Environment.getExternalStorageDirectory();
                break;
            case DCIM:
                directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
                break;
            case PHANTOM_STORAGE:
            case EXPORT:
            case COURIER_TEMP:
                directory = new File(Environment.getExternalStorageDirectory().getPath(), mainDirectory.getName());
                break;
            default:
                directory = new File(context.getFilesDir(), mainDirectory.getName());
                break;
        }
        return directory;
    }

    /**
     * The directory of getDirectory, created when missing.
     */
    public static File getOrCreateDirectory(Context context, MainDirectory mainDirectory) {
        File directory = getDirectory(context, mainDirectory);
        // mkdir creates only the last level and its result is ignored, so the returned directory
        // may still be missing.
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }
}
