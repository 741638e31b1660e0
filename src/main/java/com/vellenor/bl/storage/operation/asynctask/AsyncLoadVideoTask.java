/*
 * Writes a playable copy of each video into the TEMP directory under its preview name. Encrypted
 * StorageFile entries are decrypted through EncryptionManager, and any other entry is copied
 * through file channels. decryptVideo is reassigned on every pass, so only the last file's output
 * is returned. Errors go to BaseBl.exceptionHandler, and the loop moves on to the next file.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.encryption.EncryptionCallback;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

/**
 * View/Unlock task.
 */
public class AsyncLoadVideoTask extends BaseAsyncOperation {
    private File decryptVideo;

    public AsyncLoadVideoTask(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        super(context, files, type, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {
        final int[] bytesCount = {0};
        for (BaseStorageFile file : storageFiles) {
            try {
                File dir = MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP);
                decryptVideo = new File(dir, file.getPreviewName());

                // The callback starts not cancelled and picks up isCancelled on each progress
                // report; the previous file's byte count seeds it.
                EncryptionCallback encCallback = new EncryptionCallback(false, bytesCount[0]) {
                    @Override
                    public void onProgress(int progress, int bytes) {
                        bytesCount[0] = bytes;
                        setCanceled(AsyncLoadVideoTask.this.isCancelled());

                        AsyncLoadVideoTask.this.publishProgress(progress);
                    }
                };
                if (file instanceof StorageFile)
                    EncryptionManager.getDecryptedVideo(context, (StorageFile) file, decryptVideo, encCallback);
                else {
                    // try-with-resources closes both channels, and transferFrom copies src.size()
                    // bytes into the destination starting at position 0.
                    try (FileChannel src = new FileInputStream(file.getFile()).getChannel();
                         FileChannel dest = new FileOutputStream(decryptVideo).getChannel()) {
                        dest.transferFrom(src, 0, src.size());
                    }
                }
            } catch (Exception e) {
                BaseBl.exceptionHandler(e);
            }

            // After a cancel the current output is deleted, but the loop goes on, so the returned
            // File can name a deleted path.
            if (isCancelled()) {
                decryptVideo.delete();
            }
        }
        result.put(type, decryptVideo);

        return result;
    }
}
