/*
 * Shared base for the storage tasks: holds the application context, the file list, the operation
 * type, an optional listener and a result map that subclasses may fill and return. On the UI
 * thread it passes progress to the dialog tied to the operation type. On completion it notifies
 * the listener, leaves StorageOperationManager.asyncOperations and dismisses that dialog.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAsyncOperation extends AsyncTask<Void, Integer, Map<OperationType, Object>> {
    protected Context context;
    List<BaseStorageFile> storageFiles;
    protected OperationType type;
    protected IOperationCallback callback;
    protected Map<OperationType, Object> result;

    BaseAsyncOperation(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        this.type = type;
        this.context = context.getApplicationContext();
        storageFiles = files;
        this.callback = callback;
        this.result = new HashMap<>();
    }

    @Override
    abstract protected Map<OperationType, Object> doInBackground(Void... params);

    public OperationType getType() {
        return type;
    }

    /**
     * AsyncTask calls onCancelled instead of this method for a cancelled task, so this removal and
     * dismissal are skipped then.
     */
    @Override
    protected void onPostExecute(Map<OperationType, Object> resultMap) {
        super.onPostExecute(resultMap);
        if(callback != null)
            callback.onOperationFinished(resultMap);

        StorageOperationManager.asyncOperations.remove(this);
        type.getDialogType().dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // A value from an encryption callback sets the progress directly; an empty publishProgress
        // call, as the per-file loops make, adds one step.
        if (values.length > 0)
            type.getDialogType().updateProgress(values[0]);
        else
            type.getDialogType().incrementProgress();
    }
}
