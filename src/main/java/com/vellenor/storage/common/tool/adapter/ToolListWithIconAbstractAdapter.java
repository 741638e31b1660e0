/*
 * Supplies a RecyclerView adapter base that shows storage tools as icon buttons, each acting on
 * the current file selection. setItems and setSelection replace their lists by reference and then
 * call filter, which rebuilds the displayed list and notifies the view. When needFilter is true
 * and a selection exists, only tools that accept that selection are shown; otherwise all tools are
 * shown. Binding reads tools from the filtered list, and each button runs its tool on the
 * selection held at click time and is enabled only if the tool accepts that selection. Subclasses
 * supply the holder and its layout.
 */
package com.vellenor.storage.common.tool.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.storage.R;
import com.vellenor.storage.common.tool.StorageTool;

import java.util.ArrayList;
import java.util.List;

public abstract class ToolListWithIconAbstractAdapter<VH extends ToolListWithIconAbstractAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String LOG_TAG = ToolListWithIconAbstractAdapter.class.getCanonicalName();

    private Context context;
    protected LayoutInflater inflater;
    private List<StorageTool> items = new ArrayList<>();
    private List<StorageTool> filteredItems = new ArrayList<>();
    private List<BaseStorageFile> selection = new ArrayList<>();
    protected boolean needFilter = true;

    public ToolListWithIconAbstractAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs with needFilter still at its initial true, since subclass constructors assign it
        // only after this returns; their value first applies on the next setItems or setSelection.
        filter();
    }

    public ToolListWithIconAbstractAdapter(Context context, List<StorageTool> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        filter();
    }

    private void filter() {
        // A fresh list replaces the old one each time; items must be non-null here because addAll
        // throws on null.
        filteredItems = new ArrayList<>();

        if (needFilter) {
            if (selection.isEmpty()) {
                filteredItems.addAll(items);
            } else {

                for (StorageTool tool : items) {
                    if (tool.isCanWorkWith(selection)) {
                        filteredItems.add(tool);
                    }
                }

            }

        } else {
            filteredItems.addAll(items);
        }
        Log.d(LOG_TAG, "filter " + filteredItems.size());
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final StorageTool storageTool = filteredItems.get(position);

        final Drawable drawable = storageTool.createVectorDrawable(context);
        holder.buttonAction.setImageDrawable(drawable);
        holder.buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter's selection field when clicked rather than when bound, so a
                // later setSelection applies without rebinding.
                storageTool.execute(selection);
            }
        });

        // In unfiltered mode, tools that reject the selection still appear but are disabled.
        boolean canWorkWith = storageTool.isCanWorkWith(selection);
        holder.buttonAction.setEnabled(canWorkWith);
    }

    public void setItems(List<StorageTool> items) {
        this.items = items;

        filter();
    }

    public void setSelection(List<BaseStorageFile> selection) {
        this.selection = selection;

        filter();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public ImageButton buttonAction;

        public BaseViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            buttonAction = (ImageButton) view.findViewById(R.id.button_tool_storage);
        }
    }


}
