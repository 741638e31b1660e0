/*
 * Encrypts each chosen plain file into app storage as an encrypted copy plus an encrypted PNG
 * thumbnail, each with a random UUID name and its own random UUID password, then records both
 * through FilesBl. Courier-received files go to the COURIER directory, and their XMPP entity is
 * marked PHANTOMIZED and repointed at the new copy. Each stored file is reported right away
 * through onOperationUpdated. Progress comes from the encryption callback, not from per-file
 * ticks.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;

import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.encryption.EncryptionCallback;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Lock and encrypt task.
 */
public class AsyncImportFile extends BaseAsyncOperation {
    /**
     * Hold the outputs of the file being processed; every pass overwrites them.
     */
    private BaseStorageFile newFile;
    private File newThumbnail;

    public AsyncImportFile(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        super(context, files, type, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {
        // A one-element array lets the anonymous callback write the byte count, and the last value
        // reported seeds the next file's EncryptionCallback.
        final int bytesCount[] = {0};

        for (BaseStorageFile file : storageFiles) {
            // Entries with no backing file, or whose file no longer exists, are skipped without
            // any callback.
            if ((file.getFile() == null) || !file.getFile().exists())
                continue;

            try {
                // The leading dot gives the encrypted copy a hidden name on Unix-like file
                // systems.
                String fileName = "." + UUID.randomUUID().toString();
                String filePasswords = UUID.randomUUID().toString();
                String thumbnailName = UUID.randomUUID().toString();
                String thumbnailPasswords = UUID.randomUUID().toString();

                if (type == OperationType.COURIER_RECEIVING)
                    newFile = new BaseStorageFile(new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.COURIER), fileName));
                else
                    newFile = new BaseStorageFile(new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), fileName));

                // The empty target exists before encryption writes into it; an IOException here
                // goes to the catch below, and only this file is skipped.
                newFile.getFile().createNewFile();
                newThumbnail = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.THUMBNAILS), thumbnailName + ".png");

                EncryptionManager.encryptThumbnail(
                        context,
                        file.getFile().getAbsolutePath(),
                        thumbnailPasswords,
                        file.getFileType(),
                        newThumbnail
                );

                // The flag starts from isCancelled at construction, and setCanceled refreshes it
                // on every progress report.
                EncryptionCallback encryptionCallback = new EncryptionCallback(isCancelled(), bytesCount[0]) {
                    @Override
                    public void onProgress(int progress, int bytes) {
                        bytesCount[0] = bytes;
                        setCanceled(AsyncImportFile.this.isCancelled());

                        AsyncImportFile.this.publishProgress(progress);
                    }
                };
                EncryptionManager.encrypt(
                        context,
                        file.getFile(),
                        filePasswords,
                        newFile.getFile(),
                        encryptionCallback
                );

                // Cancellation is read once, after the file is encrypted: a cancelled file is not
                // saved, its new file and thumbnail are deleted and the remaining files are skipped.
                boolean isSaved = !isCancelled();
                if (isSaved) FilesBl.saveFile(
                        file.getFile().getName(), file.getFile().lastModified(),
                        newFile.getFile().getName(), newFile.getFile().getPath(), filePasswords,
                        newThumbnail.getAbsolutePath(), thumbnailPasswords
                );
                // The entity is marked PHANTOMIZED first, then its stored path is switched from
                // the received file to the encrypted copy.
                if(type == OperationType.COURIER_RECEIVING && isSaved) {
                    XMPPBl.updateStatus("path", file.getFile().getAbsolutePath(), XMPPEntityStatus.PHANTOMIZED);
                    XMPPBl.updatePath(file.getFile().getPath(), newFile.getFile().getPath());
                }

                if (isSaved) {
                    // A fresh map, separate from the inherited result field, carries this one
                    // source file to the listener as soon as it is stored.
                    Map<OperationType, Object> result = new HashMap<>();
                    result.put(type, file);
                    if (callback != null)
                        callback.onOperationUpdated(result);
                } else {
                    newFile.getFile().delete();
                    newThumbnail.delete();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onPostExecute forwards this null to onOperationFinished, so listeners learn each outcome
        // only from the per-file updates.
        return null;
    }
}
