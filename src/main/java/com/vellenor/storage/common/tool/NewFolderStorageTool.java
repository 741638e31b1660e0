/*
 * Keeps every StorageTool default, so it is offered for any selection.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;

public class NewFolderStorageTool extends StorageTool {

    public NewFolderStorageTool(Activity activity) {
        super(activity, StorageToolType.NEW_FOLDER);
    }
}
