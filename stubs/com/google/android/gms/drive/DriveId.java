/* Stand-in for Play services' DriveId (see Drive): names a Drive folder or file, here its place on this machine. */
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DriveId && file.equals(((DriveId) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
