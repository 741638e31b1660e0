/*
 * Runs backup and restore of the app's storage through a cloud account, leaving the cloud calls to
 * subclasses through the abstract folder, lookup, download and upload methods. restore() runs a
 * background chain: find the backup under the PHANTOM_STORAGE folder, download it as a zip, unzip
 * it, copy it to the database path, open it with the password, then hand over to
 * BackupBl.restoreData. A dialog shows meanwhile, and dismissing it cancels the task. uploader()
 * zips and uploads each storage file on the thread pool, then notifies a listener.
 */
package com.vellenor.cloud.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveId;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.common.cloud.ICloudRestoreManager;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class BaseCloud implements ICloudRestoreManager {

    /**
     * Taken from the client at construction; both background tasks use it for directories and the
     * database backup.
     */
    Context context;
    /**
     * Replaced by each restore call, so isRestoreCanceled and the dismiss listener act on the
     * latest task.
     */
    AsyncTask restoreAsync;
    GoogleApiClient mGoogleApiClient;

    BaseCloud(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
        context = mGoogleApiClient.getContext();
    }

    /**
     * Callers treat null as failure and stop, so an implementation returns null when the folder
     * can't be found or made.
     */
    abstract DriveId createRootFolder(final String title);

    abstract DriveId getItem(final String title);

    abstract DriveId getItem(DriveId driveId, String title);

    abstract void restoreFile(final DriveId file, File target);

    abstract boolean uploadFile(final DriveId folderId, final File storagePath) throws IOException;

    /**
     * Restoring data from cloud
     *
     * @param password - users password
     */
    public void restore(final Activity activity, final String password) {
        // Built before the dialog opens, because the dialog's dismiss listener cancels it.
        restoreAsync = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                boolean success = false;
                try {
                    DriveId rootFolderDrive = createRootFolder(MainDirectory.PHANTOM_STORAGE.getName());
                    // Cancellation is checked between steps, so a dismissed dialog stops the chain
                    // before its next download or file step.
                    if (rootFolderDrive != null && !isCancelled()) {
                        DriveId driveIdBackup = getItem(rootFolderDrive, DatabaseType.BACKUP.getName());
                        if (driveIdBackup != null && !isCancelled()) {
                            // The download lands in ZIP_TEMP and is unzipped to a file of the same
                            // name in PHANTOM_STORAGE.
                            File backupZip = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.ZIP_TEMP), DatabaseType.BACKUP.getName());

                            restoreFile(driveIdBackup, backupZip);

                            File backupFile = new File(MainDirectory.getOrCreateDirectory(activity, MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName());

                            BackupBl.unzip(backupZip, backupFile);

                            // The unzipped copy is put at the Android database path for that name
                            // before the database is opened with the password.
                            FileUtils.copyFile(backupFile, activity.getDatabasePath(DatabaseType.BACKUP.getName()));

                            BaseBl.databaseHandler(activity, DatabaseType.BACKUP, password, false);

                            // When the backup database is not open afterwards, success stays false
                            // and the failure toast follows.
                            if (BaseBl.isDatabaseOpen(DatabaseType.BACKUP)) {
                                if (!isCancelled()) success = BackupBl.restoreData(activity, BaseCloud.this);
                            }
                        }
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Reached on the main thread only when the task was not cancelled, because
                // AsyncTask calls onCancelled instead, so a dismissed dialog shows no toast.
                DialogType.RESTORE_DATABASE.dismiss();
                if (!(Boolean) result)
                    Toast.makeText(activity, "Restore failed, check the account and your phantom code", Toast.LENGTH_LONG).show();
            }
        };

        // Dismissal of this dialog, by the user or from onPostExecute, cancels restoreAsync; the
        // task starts only once the dialog is up.
        DialogType.RESTORE_DATABASE.startDialog(activity, new AbstractDialogCallbacks() {
            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return null;
            }

            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return null;
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                return new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        restoreAsync.cancel(true);
                    }
                };
            }

            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }
        }, 0);
        restoreAsync.execute();
    }



    /**
     * True before any restore has started, and for a restore whose task was cancelled.
     */
    public boolean isRestoreCanceled() {
        return restoreAsync == null || restoreAsync.isCancelled();
    }

    public void uploader(final OnFinishListener listener) {
        // Uses THREAD_POOL_EXECUTOR, not the serial executor restore gets from execute(), so it
        // doesn't queue behind another task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                /**Creating phantom folder
                 * Uploading files must present in phantom folder
                 */
                DriveId rootFolderDrive = createRootFolder(MainDirectory.PHANTOM_STORAGE.getName());

                if (rootFolderDrive != null) {
                    // Runs before the directory is listed, so anything it writes there is part of
                    // the upload.
                    BackupBl.backupDatabase(context);

                    for (BaseStorageFile file : FilesBl.getOrCreateFullDirectory(context, MainDirectory.PHANTOM_STORAGE).getContent()) {
                        // Each file is zipped and uploaded on its own; an exception is logged and
                        // the loop moves to the next file.
                        try {
                            File zip = BackupBl.zip(context, file.getFile());
                            uploadFile(rootFolderDrive, zip);
                            zip.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Called on the main thread after every run, also when no root folder could be
                // made or uploads failed.
                if (listener != null) listener.run();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface OnFinishListener {
        void run();
    }


}
