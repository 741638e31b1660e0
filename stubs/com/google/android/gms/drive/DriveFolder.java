/* Stand-in for Play services' DriveFolder (see Drive): makes folders and files in it, queries its children. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder {

    public static class DriveFolderResult extends DriveApi.ItemResult<DriveFolder> {
        DriveFolderResult(DriveFolder folder) {
            super(folder);
        }

        public DriveFolder getDriveFolder() {
            return item;
        }
    }

    public static class DriveFileResult extends DriveApi.ItemResult<DriveFile> {
        DriveFileResult(DriveFile file) {
            super(file);
        }

        public DriveFile getDriveFile() {
            return item;
        }
    }

    private final DriveId id;

    DriveFolder(DriveId id) {
        this.id = id;
    }

    public DriveId getDriveId() {
        return id;
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        // An existing child with this title makes mkdir fail and the result fail; Drive allows
        // several items with one title.
        File folder = new File(id.file, changeSet.getTitle());
        return new PendingResult<>(new DriveFolderResult(folder.mkdir() ? new DriveFolder(new DriveId(folder)) : null));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        // An existing file with this title is overwritten; Drive would add a second one.
        File file = new File(id.file, changeSet.getTitle());
        return new PendingResult<>(new DriveFileResult(contents.write(file) ? new DriveFile(new DriveId(file)) : null));
    }

    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        File[] children = id.file.listFiles();
        List<Metadata> found = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                Metadata metadata = new Metadata(child);
                if (query.matches(metadata)) {
                    found.add(metadata);
                }
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(children == null ? null : new MetadataBuffer(found)));
    }
}
