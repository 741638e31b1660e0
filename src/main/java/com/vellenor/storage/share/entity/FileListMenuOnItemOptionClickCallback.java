package com.vellenor.storage.share.entity;

import android.view.MenuItem;

/**
 * This callback is called when the Option Item clicked.
 * <p>
 *
 */
public interface FileListMenuOnItemOptionClickCallback {

    /**
     * registerUndoAction is passed along so the handler can register a way to reverse the chosen
     * action.
     */
    void onMenuItemOptionClick(final MenuItem item, String absolutePath, Runnable registerUndoAction);
}
