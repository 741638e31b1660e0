/*
 * Implements the cloud operations on the Google Drive Android API, with every call blocking on
 * await(), so the methods belong on worker threads such as BaseCloud's tasks. Items are found by
 * exact title among non-trashed children of the Drive root or of a given folder, and a missing
 * root folder is created. Downloads stream Drive contents into a local file under a shared retry
 * counter. Uploads skip names already present except the BACKUP database, which is rewritten in
 * place. restoreFile(name) fetches one stored file only when it is missing locally.
 */
package com.vellenor.cloud.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class GDriveCloud extends BaseCloud {

    private static final String LOG_TAG = GDriveCloud.class.getCanonicalName();

    /**
     * One shared instance; only the client passed on the first getInstance call is kept, later
     * arguments are ignored.
     */
    private static GDriveCloud instance;

    /**
     * Shared by the recursive retries of restoreFile and set back to 0 after a download succeeds.
     */
    private int restoreTriesIndex = 0;
    public static final int RESTORE_ATTEMPTS_LIMIT = 3;

    private GDriveCloud(GoogleApiClient mGoogleApiClient) {
        super(mGoogleApiClient);
    }

    public static GDriveCloud getInstance(GoogleApiClient mGoogleApiClient) {
        if (instance == null) instance = new GDriveCloud(mGoogleApiClient);
        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected DriveId createRootFolder(final String title) {
        // A non-trashed folder with this title at the Drive root is reused before a new one is
        // made; null when creation fails.
        DriveId folder = getItem(title);
        if (folder == null) {
            DriveFolder rootFolder = Drive.DriveApi.getRootFolder(mGoogleApiClient);
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(title)
                    .build();
            DriveFolder.DriveFolderResult result = rootFolder.createFolder(mGoogleApiClient, changeSet).await();
            if (result.getStatus().isSuccess()) {
                folder = result.getDriveFolder().getDriveId();
            }
        }
        return folder;
    }

    @Override
    protected DriveId getItem(DriveId rootFolderDrive, final String title) {
        Query.Builder queryBuilder = new Query.Builder();
        // Limits the search to non-trashed children of rootFolderDrive that carry this title.
        queryBuilder
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .addFilter(Filters.eq(SearchableField.TITLE, title))
                .addFilter(Filters.in(SearchableField.PARENTS, rootFolderDrive));

        DriveApi.MetadataBufferResult finder = Drive.DriveApi.getFolder(mGoogleApiClient, rootFolderDrive).queryChildren(mGoogleApiClient, queryBuilder.build()).await();
        if (finder.getStatus().isSuccess()) {
            Iterator<Metadata> metadataBuffer = finder.getMetadataBuffer().iterator();
            DriveId backupDrive = null;
            while (metadataBuffer.hasNext()) {
                Metadata metadata = metadataBuffer.next();
                // Only an exact, case-sensitive title match with a DriveId is taken; among
                // duplicates the first one the buffer yields wins.
                if (metadata.getTitle().equals(title)) {
                    if (metadata.getDriveId() != null) {
                        backupDrive = metadata.getDriveId();
                        break;
                    }
                }
            }
            // The metadata buffer is released before returning; a failed query gives null just as
            // no match does.
            finder.getMetadataBuffer().release();
            return backupDrive;
        }
        return null;
    }

    @Override
    protected DriveId getItem(final String title) {
        Query.Builder queryBuilder = new Query.Builder();
        queryBuilder.addFilter(Filters.eq(SearchableField.TRASHED, false));
        queryBuilder.addFilter(Filters.eq(SearchableField.TITLE, title));
        DriveFolder rootDrive = Drive.DriveApi.getRootFolder(mGoogleApiClient);

        DriveApi.MetadataBufferResult finder = rootDrive.queryChildren(mGoogleApiClient, queryBuilder.build()).await();
        if (finder.getStatus().isSuccess()) {
            Iterator<Metadata> metadataBuffer = finder.getMetadataBuffer().iterator();
            DriveId backupDrive = null;
            while (metadataBuffer.hasNext()) {
                Metadata metadata = metadataBuffer.next();
                if (metadata.getTitle().equals(title)) {
                    if (metadata.getDriveId() != null) {
                        backupDrive = metadata.getDriveId();
                        break;
                    }
                }
            }
            finder.getMetadataBuffer().release();
            return backupDrive;
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void restoreFile(final DriveId file, final File target) {
        try {
            // Opens the Drive file read-only and streams it into target, overwriting any local
            // file already there.
            DriveFile driveFile = Drive.DriveApi.getFile(mGoogleApiClient, file);
            DriveApi.DriveContentsResult driveContentsMeta = driveFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();

            copyFile(driveContentsMeta.getDriveContents().getInputStream(), new FileOutputStream(target));
            restoreTriesIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Retries recursively, up to RESTORE_ATTEMPTS_LIMIT extra attempts (4 in total). Once
            // the limit is reached, later downloads get no retries until one succeeds, and the
            // target is deleted, so no partial or earlier file is taken for the download.
            if (restoreTriesIndex < RESTORE_ATTEMPTS_LIMIT) {
                restoreTriesIndex++;
                restoreFile(file, target);
            } else target.delete();
        }
    }

    @Override
    public boolean restoreFile(String name) {
        File restored = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), name);

        if (!restored.exists()) {
            DriveId rootFolderDrive = createRootFolder(MainDirectory.PHANTOM_STORAGE.getName());
            // No root folder or no item with this name returns false without touching local files.
            if (rootFolderDrive == null) return false;
            DriveId driveId = getItem(rootFolderDrive, name);
            if (driveId == null) return false;

            File backupZip = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.ZIP_TEMP), name);

            restoreFile(driveId, backupZip);

            // A download that failed on every attempt deletes backupZip, so the unzip is skipped
            // and false is returned.
            if (backupZip.exists())
                BackupBl.unzip(backupZip, restored);
        }

        return restored.exists();
    }

    @Override
    protected boolean uploadFile(final DriveId folderId, final File storagePath) throws IOException {
        // Only a file named exactly like the BACKUP database is sent again when it already exists
        // in the folder.
        boolean isDbFile = storagePath.getName().equals(DatabaseType.BACKUP.getName());
        DriveId existFile = getItem(folderId, storagePath.getName());

        // Any other name already in the folder counts as uploaded and returns true with no data
        // sent.
        if (existFile == null || isDbFile) {
            // The old copy is opened and rewritten, so that only one file with this name remains
            // and the old contents stay until the new ones are committed.
            DriveFile driveFile = existFile != null ? Drive.DriveApi.getFile(mGoogleApiClient, existFile) : null;

            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(storagePath.getName())
                    .build();
            // A new file is created with empty contents, then reopened write-only to fill it.
            if (driveFile == null) {
                DriveApi.DriveContentsResult contentsResult =
                        Drive.DriveApi.newDriveContents(mGoogleApiClient).await();
                DriveFolder.DriveFileResult driveFileResult =
                        Drive.DriveApi.getFolder(mGoogleApiClient, folderId)
                                .createFile(mGoogleApiClient, changeSet, contentsResult.getDriveContents()).await();
                driveFile = driveFileResult.getDriveFile();
            }
            DriveApi.DriveContentsResult driveContentsResult =
                    driveFile.open(mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();

            DriveContents driveContents = driveContentsResult.getDriveContents();

            copyFile(new FileInputStream(storagePath), driveContents.getOutputStream());

            // Returns whether the commit to Drive succeeded; an error while copying throws
            // IOException to the caller instead.
            return driveContents.commit(mGoogleApiClient, null).await().isSuccess();
        } else return true;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams; a 2500-byte file
     * goes as 1024, 1024 and 452 bytes.
     */
    private void copyFile(InputStream source, OutputStream target) throws IOException {
        byte[] buf = new byte[1024];
        int read;
        while ((read = source.read(buf)) != -1) {
            target.write(buf, 0, read);
        }
        source.close();
        target.flush();
        target.close();
    }
}
