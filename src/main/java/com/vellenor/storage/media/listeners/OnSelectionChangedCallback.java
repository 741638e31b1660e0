/*
 * Hands a listener the full list of storage files that are currently selected.
 */
package com.vellenor.storage.media.listeners;

import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.List;

public interface OnSelectionChangedCallback {
    void onSelectionChangedCallback(List<BaseStorageFile> selectedItems);
}
