/*
 * FrameLayout wrapping a GridView and a GridMediaAdapter that shows storage files newest first and
 * routes user actions. Subclasses must set gridView and storageType and then call init, which
 * computes sizes and creates the adapter in initListAndGridView; the base constructors do neither.
 * Adapter clicks are mapped back to currentAllItems by position and forwarded to the listeners set
 * by the hosting fragment. Opening an item posts bus events: folders become ImportViewEvents, and
 * photos and videos open the preview screen. Selection changes reach the host only while
 * selectionEnabled is true.
 */
package com.vellenor.storage.media.grid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.storage.ImportViewEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.storage.R;
import com.vellenor.storage.media.adapter.GridMediaAdapter;
import com.vellenor.storage.media.listeners.OnListGridItemClickListener;
import com.vellenor.storage.media.listeners.OnSelectionChangedCallback;
import com.vellenor.storage.mediapreview.PreviewFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridViewMedia extends FrameLayout {


    private static final boolean DEFAULT_OPTIONS_ENABLED = true;
    private static final boolean DEFAULT_SELECTION_ENABLED = false;
    private static final String LOG_TAG = GridViewMedia.class.getCanonicalName();


    protected OnSelectionChangedCallback onSelectionChangedCallback;
    private GridMediaAdapter gridMediaAdapter;
    protected GridView gridView;
    protected StorageType storageType;
    /**
     * Holds the list last passed to initGridListViewWithData, sorted in place. Clicks index into
     * it by adapter position.
     */
    protected List<BaseStorageFile> currentAllItems = new ArrayList<>();
    protected int gridColumns;
    protected int defaultPreviewWidthInPx;
    /**
     * Decides whether adapter selection changes are forwarded to onSelectionChangedCallback.
     */
    protected boolean selectionEnabled = DEFAULT_SELECTION_ENABLED;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseStorageFile file, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(BaseStorageFile file);
    }

    public GridViewMedia(Context context) {
        super(context);
    }

    public GridViewMedia(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GridViewMedia(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewMedia(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Get the custom grid media adapter
     */
    private GridMediaAdapter getGridMediaAdapter() {
        return (GridMediaAdapter) gridView.getAdapter();
    }

    /**
     * Calculate the width available for the grid view
     *
     * @return the display width in pixels
     */
    protected int calculateDisplayWidth() {
        // Uses the full screen width from the display metrics, not the measured width of this
        // view.
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void clearFilesSelection() {
        getGridMediaAdapter().clearFilesSelection();
        getGridMediaAdapter().notifyDataSetChanged(false);
    }

    public List<BaseStorageFile> getConvertedFilesSelection() {
        return getGridMediaAdapter().getConvertedFilesSelection();
    }

    public List<BaseStorageFile> getNotConvertedFilesSelection() {
        return getGridMediaAdapter().getNonConvertedFilesSelection();
    }

    protected void init() {
        Resources resources = getContext().getResources();
        int padding;
        int width = calculateDisplayWidth();

        // getDimension converts the dimension resource to pixels, and the int cast drops the
        // fraction.
        defaultPreviewWidthInPx = (int) resources.getDimension(R.dimen.layout_media_file_grid_width_in_dp);
        gridColumns = width / defaultPreviewWidthInPx;
        padding = width - defaultPreviewWidthInPx * gridColumns;
        // Example: a 1080px screen and a 300px item give 3 columns and 180px left over, so
        // defaultPreviewWidthInPx becomes 180 / 3 = 60. An item wider than the screen gives 0
        // columns, and this division throws an ArithmeticException.
        defaultPreviewWidthInPx = padding / gridColumns;

        initListAndGridView();
    }

    public void initGridListViewWithData(List<BaseStorageFile> fileList) {
        currentAllItems = fileList;
        // Sorts the caller's list in place by lastModified, descending, so files modified at 100
        // and 200 come out as 200, then 100. The same list object is then handed to the adapter.
        Collections.sort(currentAllItems, new Comparator<BaseStorageFile>() {
            @Override
            public int compare(BaseStorageFile lhs, BaseStorageFile rhs) {
                return Long.valueOf(rhs.getFile().lastModified()).compareTo(lhs.getFile().lastModified());
            }
        });

        gridMediaAdapter.setFiles(currentAllItems);
    }


    protected void initListAndGridView() {
        // The adapter starts empty until initGridListViewWithData runs. gridView's context is cast
        // to Activity, so this view must be inflated with an Activity context.
        gridMediaAdapter = new GridMediaAdapter((Activity) gridView.getContext(), new ArrayList<BaseStorageFile>(),gridView, false, storageType);
        gridView.setAdapter(gridMediaAdapter);
        gridView.setNumColumns(2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(4);
        gridView.setVerticalSpacing(4);

        getGridMediaAdapter().setOnItemClickListener(new OnListGridItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's position is resolved against currentAllItems, so both must hold
                // the same sorted order.
                if (onItemClickListener != null) onItemClickListener.onItemClick(currentAllItems.get(position), position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Long presses reach the listener only outside import mode and outside the courier
                // flow. The handler returns false in every case.
                if (onItemLongClickListener != null && !StorageFlags.isImportMode && !StorageFlags.isFromCourier)
                    onItemLongClickListener.onItemLongClick((BaseStorageFile) gridMediaAdapter.getItem(position));
                return false;
            }
        });

        getGridMediaAdapter().setOnSelectionChangedCallback(new OnSelectionChangedCallback() {
            @Override
            public void onSelectionChangedCallback(List<BaseStorageFile> storageFiles) {
                if (onSelectionChangedCallback != null && selectionEnabled) onSelectionChangedCallback.onSelectionChangedCallback(storageFiles);

            }
        });
    }

    public void notifyDataSetChanged(boolean enableClearOnLastRemove) {
        // clearFilesSelection passes false here, while TabFragment passes true.
        getGridMediaAdapter().notifyDataSetChanged(enableClearOnLastRemove);
    }

    public void onNeedOpenItemPreview(int position) {
        BaseStorageFile item = currentAllItems.get(position);
        // The action is chosen by the item's type; any type other than these four does nothing.
        switch (item.getFileType()) {
            case FOLDERS:
                // Carries this grid's storageType, so only the tab of the same type navigates into
                // the folder.
                Bus.post(new ImportViewEvent(item.getFile(), storageType));
                break;
            case PHOTOS:
            case VIDEOS:
                Bundle bundle = new Bundle();
                PhantomUIState phantomUIState = PhantomUIState.MEDIA_PREVIEW;
                // The preview receives the whole sorted list plus the tapped position, rather than
                // the single item.
                bundle.putSerializable(PreviewFiles.BUNDLE_KEY, new PreviewFiles(currentAllItems, position));
                Bus.post(new ChangeMainUIScreenStateEvent(phantomUIState, bundle));

                break;
            case FILES:
                // Casts the view's context to Activity to show the open-file dialog.
                DialogType.OPEN_FILE.startDialog((Activity) getContext());
                break;
        }

    }

    public void setGridSelector(int selector) {
        gridView.setSelector(selector);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnSelectionChangedCallback(OnSelectionChangedCallback onSelectionChangedCallback) {
        this.onSelectionChangedCallback = onSelectionChangedCallback;
    }

    public void setSelectionState(boolean enabled, boolean toggleVisibility) {
        // The stored flag gates forwarding of selection changes; the adapter receives the flag
        // along with toggleVisibility.
        this.selectionEnabled = enabled;
        getGridMediaAdapter().setSelectionEnabled(enabled, toggleVisibility);

    }

    public void updateLongClickToggle(BaseStorageFile item) {
        // findViewById returns the first view with this id found under this layout.
        ImageButton toggle = (ImageButton) findViewById(R.id.toggle_media_item_selected);
        getGridMediaAdapter().updateLongClickToggle(toggle, item);
    }
}
