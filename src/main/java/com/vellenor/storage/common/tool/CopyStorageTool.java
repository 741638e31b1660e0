/*
 * Copy entry among the storage tools. It is offered only for a non-empty selection, and execute
 * adds nothing to StorageTool's default.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;

import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.List;

public class CopyStorageTool extends StorageTool {

    public CopyStorageTool(Activity activity) {
        super(activity, StorageToolType.COPY);
    }

    @Override
    public void execute(List<BaseStorageFile> selection) {
        super.execute(selection);
    }

    @Override
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        // Bitwise & evaluates both checks; neither has side effects, so the result is the same as
        // with &&.
        return super.isCanWorkWith(selection) & checkSelectionNotEmpty(selection);
    }
}
