/*
 * Concrete icon-only tool adapter that turns filtering off, so every tool appears and the base
 * class's binding greys out those that cannot handle the selection. Each row inflates
 * item_list_tool_with_icon.
 */
package com.vellenor.storage.common.tool.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.storage.R;
import com.vellenor.storage.common.tool.StorageTool;

import java.util.List;

public class ToolListWithIconAdapter extends ToolListWithIconAbstractAdapter<ToolListWithIconAdapter.IconViewHolder> {
    private static final String LOG_TAG = ToolListWithIconAdapter.class.getCanonicalName();


    public ToolListWithIconAdapter(Context context) {
        super(context);

        initToolListWithIconAdapter();
    }

    public ToolListWithIconAdapter(Context context, List<StorageTool> items) {
        super(context, items);

        initToolListWithIconAdapter();
    }

    private void initToolListWithIconAdapter() {
        // The base constructor has already filtered with needFilter true; this value takes effect
        // from the next setItems or setSelection.
        needFilter = false;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(LOG_TAG, "onCreateViewHolder ");
        // attachToRoot is false because RecyclerView attaches the row itself; the layout needs the
        // button_tool_storage ImageButton that BaseViewHolder looks up.
        View baseView = inflater.inflate(R.layout.item_list_tool_with_icon, parent, false);

        return new IconViewHolder(baseView);
    }

    public class IconViewHolder extends BaseViewHolder {

        public IconViewHolder(View itemView) {
            super(itemView);
        }
    }
}
