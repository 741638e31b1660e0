/*
 * Concrete tool adapter whose rows inflate item_list_tool_with_icon_and_title and which keeps
 * filtering on, so only tools that accept a non-empty selection are listed. Its holder adds a
 * title view beside the base icon button.
 */
package com.vellenor.storage.common.tool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenor.storage.R;
import com.vellenor.storage.common.tool.StorageTool;

import java.util.List;

public class ToolListWithIconAndTitleAdapter extends ToolListWithIconAbstractAdapter<ToolListWithIconAndTitleAdapter.IconWithTitleViewHolder> {

    public ToolListWithIconAndTitleAdapter(Context context, List<StorageTool> items) {
        super(context, items);

        initToolListWithIconAndTitleAdapter();
    }

    private void initToolListWithIconAndTitleAdapter() {
        needFilter = true;
    }

    @Override
    public void onBindViewHolder(IconWithTitleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Sets needFilter to true again on each bind; this only changes the flag and does not
        // re-run filter.
        initToolListWithIconAndTitleAdapter();
    }

    @Override
    public IconWithTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_list_tool_with_icon_and_title, parent, false);

        return new IconWithTitleViewHolder(itemView);
    }

    public class IconWithTitleViewHolder extends BaseViewHolder {

        public TextView textTitle;

        public IconWithTitleViewHolder(View itemView) {
            super(itemView);
            // Private bindView is not overridden, so the base constructor binds the button with
            // its own bindView and this call binds only the title.
            bindView(itemView);
        }

        private void bindView(View view) {
            textTitle = (TextView) view.findViewById(R.id.text_tool_storage);
        }
    }
}
