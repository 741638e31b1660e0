/*
 * Renders a storage toolbar as a FrameLayout holding an inflated layout with a horizontal tool
 * list, a selection counter and a clear button. Every constructor runs the same setup, which
 * leaves an empty ToolListWithIconAdapter and an empty selection in place. Callers load tools with
 * initStorageToolbar and push each selection change through updateSelection, which forwards it to
 * the adapter, toggles the clear button and rewrites the counter. The clear button only calls the
 * registered runnable, so the owner must clear its own selection and call updateSelection back.
 */
package com.vellenor.storage.common.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.storage.R;
import com.vellenor.storage.common.tool.StorageTool;
import com.vellenor.storage.common.tool.adapter.ToolListWithIconAdapter;

import java.util.ArrayList;
import java.util.List;

public class StorageToolbarView extends FrameLayout implements IStorageToolbarView {
    private static final String LOG_TAG = StorageToolbarView.class.getCanonicalName();

    private RecyclerView listToolsView;
    private RelativeLayout layoutToolbar;
    private Button buttonClearSelection;
    private TextView textSelectionCount;
    private String selectionFormatString;

    private Runnable clearSelectionRunnable;

    public StorageToolbarView(Context context) {
        super(context);

        initStorageToolbarView();

    }

    public StorageToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initStorageToolbarView();
    }

    public StorageToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStorageToolbarView();
    }

    @TargetApi(21)
    public StorageToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initStorageToolbarView();
    }

    private void bindView(View view) {
        listToolsView = (RecyclerView) view.findViewById(R.id.list_tool_bar);
        buttonClearSelection = (Button) view.findViewById(R.id.button_clear_tool_bar_storage);
        textSelectionCount = (TextView) view.findViewById(R.id.text_tool_bar_selection_count);
        layoutToolbar = (RelativeLayout) view.findViewById(R.id.layout_storage_toolbar);
    }

    private void initClearButton() {
        buttonClearSelection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG_TAG, "buttonClearSelection click");
                if (clearSelectionRunnable != null) {
                    // Nothing happens on click if no runnable has been set.
                    clearSelectionRunnable.run();
                }
            }
        });
    }

    private void initListView() {
        Context context = getContext();
        ToolListWithIconAdapter adapter = new ToolListWithIconAdapter(context);
        listToolsView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        listToolsView.setLayoutManager(layoutManager);
    }

    private void initStorageToolbarView() {
        Context context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the inflated root itself
        // is returned and can be passed to bindView.
        View inflate = layoutInflater.inflate(R.layout.view_storage_toolbar, this, false);
        addView(inflate);

        selectionFormatString = context.getString(R.string.text_tool_bar_storage_selected_format);

        // Order matters: the view references must be bound before the list and button are set up,
        // and the adapter must exist before updateSelection casts and uses it.
        bindView(inflate);
        initListView();
        initClearButton();

        // An empty selection disables the clear button and shows a count of zero from the start.
        updateSelection(new ArrayList<BaseStorageFile>());
    }

    private void updateSelectionCount(int count) {
        // The count is the only argument to the format string read from resources during setup.
        String text = String.format(selectionFormatString, count);
        textSelectionCount.setText(text);
    }

    private void updateSelectionCount(List<BaseStorageFile> selection) {

        updateSelectionCount(selection.size());
    }

    public Runnable getClearSelectionRunnable() {
        return clearSelectionRunnable;
    }

    @Override
    public void hide() {
        // GONE also frees the toolbar's layout space, unlike INVISIBLE.
        this.setVisibility(GONE);
    }

    @Override
    public void initStorageToolbar(List<StorageTool> items) {
        Log.d(LOG_TAG, "initStorageToolbar " + items);
        // The cast holds because initListView installs a ToolListWithIconAdapter; the adapter
        // keeps its current selection, while the counter is reset to zero regardless.
        ToolListWithIconAdapter adapter = (ToolListWithIconAdapter) listToolsView.getAdapter();
        adapter.setItems(items);
        updateSelectionCount(0);
    }

    @Override
    public void setClearSelectionRunnable(Runnable clearSelectionRunnable) {
        this.clearSelectionRunnable = clearSelectionRunnable;
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void updateSelection(List<BaseStorageFile> selection) {


        // Clear is enabled only for a non-empty selection; a null list would throw here.
        if(selection.size() > 0) {
            buttonClearSelection.setEnabled(true);
        } else {
            buttonClearSelection.setEnabled(false);
        }

        ToolListWithIconAdapter adapter = (ToolListWithIconAdapter) listToolsView.getAdapter();
        adapter.setSelection(selection);

        updateSelectionCount(selection);

    }
}
