/* Stand-in for Play services' Metadata (see Drive): a Drive item's title, id, parent and trashed state (a deleted item
   is gone, so none is trashed). */
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public String getTitle() {
        return file.getName();
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public DriveId getParent() {
        return new DriveId(file.getParentFile());
    }

    public boolean isTrashed() {
        return false;
    }
}
