/* Stand-in for Play services' DriveApi (see Drive): the account's root folder, folders and files by id, new contents. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    /** A call's result: what it gives, or nothing when it failed. */
    static class ItemResult<T> implements Result {
        final T item;

        ItemResult(T item) {
            this.item = item;
        }

        @Override
        public Status getStatus() {
            // Success here means only that an item was made; Play services results carry the
            // status its service reported.
            return new Status(item != null);
        }
    }

    public static class MetadataBufferResult extends ItemResult<MetadataBuffer> {
        MetadataBufferResult(MetadataBuffer buffer) {
            super(buffer);
        }

        public MetadataBuffer getMetadataBuffer() {
            return item;
        }
    }

    public static class DriveContentsResult extends ItemResult<DriveContents> {
        DriveContentsResult(DriveContents contents) {
            super(contents);
        }

        public DriveContents getDriveContents() {
            return item;
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        File root = new File(System.getProperty("gms.drive.folder", new File(System.getProperty("java.io.tmpdir"), "drive").getPath()),
                client.getAccountName());
        root.mkdirs();
        return new DriveFolder(new DriveId(root));
    }

    public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
        return new DriveFolder(id);
    }

    public DriveFile getFile(GoogleApiClient client, DriveId id) {
        return new DriveFile(id);
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(new DriveContentsResult(new DriveContents(null, new byte[0])));
    }
}
