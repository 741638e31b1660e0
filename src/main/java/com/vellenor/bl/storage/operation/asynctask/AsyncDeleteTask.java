/*
 * Deletes each selected stored file and gathers the XMPP entries that referenced its path,
 * returning them as a list under DELETE in the shared result map. Progress ticks and cancel checks
 * happen only when more than one file is selected.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;

import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.StorageFile;

import com.vellenor.common.entitys.xmpp.XMPPEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AsyncDeleteTask extends BaseAsyncOperation {
    public AsyncDeleteTask(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        super(context, files, type, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {
        List<XMPPEntity> paths = new ArrayList<>();
        for (BaseStorageFile file : storageFiles) {
            // The cast requires every entry to be a StorageFile; any other subtype throws
            // ClassCastException here, which nothing in this method catches.
            FilesBl.deletePhantomFile((StorageFile) file);
            // Collects the courier entries that shared each file, and the task returns them under DELETE.
            paths.addAll(XMPPBl.getSharedInstances(file.getFile().getPath()));

            // A single-file delete cannot stop midway; in a batch a cancel stops before the next
            // file, and the result keeps the entries collected so far.
            if (storageFiles.size() > 1) {
                if (isCancelled())
                    break;
                else
                    publishProgress();
            }
        }

        result.put(OperationType.DELETE, paths);
        return result;
    }
}
