/*
 * Declares what a storage toolbar must offer: loading tools, showing or hiding itself, tracking
 * the file selection and holding a clear-selection callback.
 */
package com.vellenor.storage.common.toolbar;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.storage.common.tool.StorageTool;

import java.util.List;

public interface IStorageToolbarView {

    void initStorageToolbar(List<StorageTool> items);

    void hide();

    void show();

    void updateSelection(List<BaseStorageFile> selection);

    void setClearSelectionRunnable(Runnable runnable);
}
