/*
 * Sends the selection through a COURIER_SENDING operation as soon as the tool runs. There is no
 * dialog and the callback is null, so nothing here reacts when the operation completes. The tool
 * is offered for any non-empty selection.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;

import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.List;

public class ShareStorageTool extends StorageTool {

    public ShareStorageTool(Activity activity) {
        super(activity, StorageToolType.SHARE);
    }

    @Override
    public void execute(List<BaseStorageFile> selection) {
        super.execute(selection);
        StorageOperationManager.execute(activity, OperationType.COURIER_SENDING, selection, null);
    }

    @Override
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        return super.isCanWorkWith(selection) & checkSelectionNotEmpty(selection);
    }
}
