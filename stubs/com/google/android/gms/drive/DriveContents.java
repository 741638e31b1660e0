/* Stand-in for Play services' DriveContents (see Drive): a Drive file's bytes as opened; what is written goes to the
   file on commit. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class DriveContents {
    private final File file;
    private final byte[] read;
    final ByteArrayOutputStream written = new ByteArrayOutputStream();

    DriveContents(File file, byte[] read) {
        this.file = file;
        this.read = read;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(read);
    }

    public OutputStream getOutputStream() {
        return written;
    }

    /**
     * The change set is ignored here; Play services' commit also applies its metadata changes,
     * such as a new title.
     */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        return new PendingResult<>(new Status(write(file)));
    }

    boolean write(File target) {
        try {
            Files.write(target.toPath(), written.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
