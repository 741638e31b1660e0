/*
 * Contract for a tabbed media screen that switches between normal browsing and a multi-select
 * action mode, keeping its toolbar, views and selection in step.
 */
package com.vellenor.storage.media.view;

import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.util.List;

public interface IMediaFragmentTabs {


    void selectionModeState();

    boolean isSelectionEnabled();

    void setSelectionState(boolean isActionMode, boolean toggleVisibility);

    void updateSelection(List<BaseStorageFile> selectedItems);

    void updateToolbar(boolean isActionMode);

    void initViewsPerMode();

}
