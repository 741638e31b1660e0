/*
 * Renames each selected file through FilesBl on the background thread, with no progress, no cancel
 * check and a null result for onOperationFinished.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;

import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.List;
import java.util.Map;

public class AsyncRenameTask extends BaseAsyncOperation {

    public AsyncRenameTask(Context context, List<BaseStorageFile> files, OperationType operationType, IOperationCallback callback) {
        super(context, files, operationType, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {
        for(BaseStorageFile file : storageFiles) {
            // Runs for every entry even after a cancel; the name applied depends on FilesBl and
            // the file object.
            FilesBl.renameFile(file);
        }
        return null;
    }
}
