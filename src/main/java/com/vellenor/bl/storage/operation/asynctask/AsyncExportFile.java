/*
 * Decrypts each selected stored file into the EXPORT directory under its preview name and
 * registers it with the media store. The number of files that made it through is returned as an
 * Integer under the task's own operation type. A file that throws during export is logged and
 * skipped, so the count can be lower than the list size.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;

import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.helper.file.StorageHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AsyncExportFile extends BaseAsyncOperation {

    public AsyncExportFile(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        super(context, files, type, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {

        int i = 0;
        for (BaseStorageFile file : storageFiles) {

            File exportFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.EXPORT), file.getPreviewName());
            try {
                EncryptionManager.decrypt(
                        context,
                        file.getFile().getAbsolutePath(),
                        ((StorageFile) file).getPassword(),
                        exportFile
                );

                StorageHelper.updateMediaStore(exportFile, context);
                // The count rises only after both decryption and the media-store update return
                // without throwing: three files with one failure give 2.
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in the delete task, progress steps and cancel checks apply only to batches of
            // more than one file.
            if (storageFiles.size() > 1) {
                if (isCancelled())
                    break;
                else
                    publishProgress();
            }
        }

        result.put(type, i);

        return result;
    }
}
