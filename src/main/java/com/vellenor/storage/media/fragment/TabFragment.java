/*
 * Shared base for the media tabs. Subclasses fill storageType, gridViewMedia and the go-to-parent
 * views in onCreateView, then call initGridListView and showFiles, which read those fields. The
 * parent fragment, cast to IMediaFragmentTabs in onCreate, receives selection changes and is told
 * to refresh its views whenever a directory is shown. Bus events drive navigation: an
 * ImportViewEvent of the matching type switches the tab into import mode on the event's directory,
 * a RefreshViewEvent returns it to PHANTOM_STORAGE, and a NotifyAdapterEvent redraws the grid.
 * Import mode lives in the static StorageFlags.isImportMode, so every tab and GridViewMedia share
 * it.
 */
package com.vellenor.storage.media.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageDirectory;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.common.NotifyAdapterEvent;
import com.vellenor.common.event.storage.ImportViewEvent;
import com.vellenor.common.event.storage.RefreshViewEvent;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.common.ui.view.FontSpannableTextView;
import com.vellenor.storage.R;
import com.vellenor.storage.media.grid.GridViewMedia;
import com.vellenor.storage.media.listeners.OnSelectionChangedCallback;
import com.vellenor.storage.media.view.IMediaFragmentTabs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TabFragment extends BaseUIFragment {

    protected static final String LOG_TAG = MediaVideosTabFragment.class.getCanonicalName();

    /**
     * Set in onCreate from getParentFragment. A parent that does not implement IMediaFragmentTabs
     * fails there with a ClassCastException.
     */
    private IMediaFragmentTabs iMediaFragmentTabs;
    /**
     * Package-private so the tab subclasses can set it. It is compared by identity against each
     * ImportViewEvent's type.
     */
    StorageType storageType;
    protected GridViewMedia gridViewMedia;
    protected FontSpannableTextView goToParentTextView;
    protected ImageView goToParentImageView;
    /**
     * Directory browsed in import mode. RefreshViewEvent resets it to null.
     */
    protected File directoryToImport;

    protected void initGridListView() {
        gridViewMedia.setGridSelector(R.drawable.selector_item_grid_storage);
        gridViewMedia.setOnItemClickListener(new GridViewMedia.OnItemClickListener() {
            @Override
            public void onItemClick(BaseStorageFile item, int position) {
                // In the courier flow, a tap sends just the tapped file through COURIER_SENDING
                // instead of opening it.
                if (StorageFlags.isFromCourier) {
                    List<BaseStorageFile> files = new ArrayList<>();
                    files.add(item);
                    StorageOperationManager.execute(getActivity(), OperationType.COURIER_SENDING, files, null);
                }else {
                    gridViewMedia.onNeedOpenItemPreview(position);
                }

            }
        });
        gridViewMedia.setOnItemLongClickListener(new GridViewMedia.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseStorageFile file) {
                // The parent switches into selection mode first, and then the grid toggles the
                // pressed item.
                iMediaFragmentTabs.selectionModeState();
                gridViewMedia.updateLongClickToggle(file);
            }
        });
        gridViewMedia.setOnSelectionChangedCallback(new OnSelectionChangedCallback() {
            @Override
            public void onSelectionChangedCallback(List<BaseStorageFile> storageFiles) {
                iMediaFragmentTabs.updateSelection(storageFiles);
            }
        });
        if (iMediaFragmentTabs.isSelectionEnabled()) {
            // Selection is already enabled in the parent, so restore it here
            iMediaFragmentTabs.setSelectionState(true, false);
            // The toolbar is switched only outside import mode.
            if (!StorageFlags.isImportMode) iMediaFragmentTabs.updateToolbar(true);

        }
    }

    /**
     * True only when directoryToImport has a parent and File.listFiles on that parent returns
     * non-null, which requires a readable directory. At the filesystem root getParentFile is null,
     * so the result is false. directoryToImport must not be null here.
     */
    protected boolean isCanGoToParent() {
        return (directoryToImport.getParentFile() != null && directoryToImport.getParentFile().listFiles() != null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments run onCreate before onCreateView, so this reference is ready when
        // initGridListView and showFiles use it.
        iMediaFragmentTabs = (IMediaFragmentTabs) getParentFragment();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag so the next tab created starts outside import mode.
        StorageFlags.isImportMode = false;
    }

    @Subscribe
    public void onEvent(NotifyAdapterEvent notifyAdapterEvent){
        gridViewMedia.notifyDataSetChanged(true);
    }

    @Subscribe
    public void onEvent(ImportViewEvent importViewEvent){

        // Ignores events for other storage types and for the directory already shown, so reposting
        // the current folder does not reload it. For example, a PHOTOS event reaching a videos tab
        // changes nothing there.
        if (storageType == importViewEvent.getType() &&
                (directoryToImport == null || !importViewEvent.getDirectory().equals(directoryToImport))) {
            StorageFlags.isImportMode = true;
            directoryToImport = importViewEvent.getDirectory();
            goToParentImageView.setVisibility(View.VISIBLE);
            goToParentTextView.setVisibility(View.VISIBLE);
            goToParentTextView.setText(directoryToImport.getAbsolutePath());
            showFiles(directoryToImport);
        }

    }

    @Subscribe
    public void onEvent(RefreshViewEvent refreshViewEvent){

        // Leaves import mode and drops directoryToImport before hiding the path bar and listing
        // PHANTOM_STORAGE again.
        StorageFlags.isImportMode = false;
        directoryToImport = null;
        goToParentImageView.setVisibility(View.GONE);
        goToParentTextView.setVisibility(View.GONE);
        showFiles(MainDirectory.getOrCreateDirectory(getContext(),MainDirectory.PHANTOM_STORAGE));
    }
    public void showFiles(File file){
        Log.d(LOG_TAG, "showFiles ");
        // Loads the whole directory, then hands the grid only the files matching storageType. The
        // grid then sorts that list.
        StorageDirectory storageDirectory = FilesBl.getSpecificFullDirectory(file);
        gridViewMedia.initGridListViewWithData(storageDirectory.getFilesByType(storageType));
        // The parent re-applies its per-mode views on every directory change, and only then is the
        // grid redrawn.
        iMediaFragmentTabs.initViewsPerMode();
        gridViewMedia.notifyDataSetChanged(true);

    }}
