/* Stand-in for Play services' DriveFile (see Drive): opens a Drive file to read or write, deletes it. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.nio.file.Files;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    public interface DownloadProgressListener {
    }

    private final DriveId id;

    DriveFile(DriveId id) {
        this.id = id;
    }

    /**
     * The listener is ignored here; Play services reports download progress to it.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        DriveContents contents = null;
        try {
            contents = new DriveContents(id.file, mode == MODE_READ_ONLY ? Files.readAllBytes(id.file.toPath()) : new byte[0]);
        } catch (IOException e) {
            // not there: the result fails
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(contents));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        return new PendingResult<>(new Status(id.file.delete()));
    }
}
