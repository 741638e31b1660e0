/*
 * Shows a list of app entries as grid cells, each an image button with the entry's icon and a
 * title text, and reports a tap on a cell's button to the page presenter passed in. Cells are
 * recycled through a holder stored in the view's tag, so each inflated cell has its child views
 * looked up only once.
 */
package com.vellenor.ui.dashboard.mvp.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenor.R;
import com.vellenor.common.ui.adapter.BaseNewUIAdapter;
import com.vellenor.ui.dashboard.api.presenter.IDashboardPagerItemPresenter;
import com.vellenor.ui.dashboard.entity.AppEntity;

import java.util.List;

public class DashboardAppGridAdapter extends BaseNewUIAdapter<AppEntity> {
    /**
     * Receives onAppClicked for every tapped cell; one instance is shared by all cells this
     * adapter binds.
     */
    private final IDashboardPagerItemPresenter presenter;

    public DashboardAppGridAdapter(final Context context,
                                   final List<AppEntity> values,
                                   final IDashboardPagerItemPresenter presenter) {
        super(context, values);
        this.presenter = presenter;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to reuse, so a new one is inflated and its
        // holder attached as the tag; otherwise the holder saved earlier is read back.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_dashboard_app_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppEntity appEntity = getItem(position);

        final Drawable icon = appEntity.retrieveIcon(context);
        holder.buttonApp.setImageDrawable(icon);
        // The listener is replaced on every bind because a recycled cell may have shown another
        // position; the closure captures this call's entry, so the tap reports the item now
        // displayed.
        holder.buttonApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAppClicked(appEntity);
            }
        });

        final String title = appEntity.retrieveTitle(context);
        holder.textAppTitle.setText(title);

        return convertView;
    }

    /**
     * Caches the views found in one inflated cell so recycled cells skip findViewById.
     */
    static class ViewHolder {
        protected ImageView imageAppIcon;
        protected TextView textAppTitle;
        protected ImageButton buttonApp;

        public ViewHolder(View view) {
            bind(view);
        }

        private void bind(View view) {
            buttonApp = (ImageButton) view.findViewById(R.id.button_dashboard_app_in_grid);
            textAppTitle = (TextView) view.findViewById(R.id.text_dashboard_app_title_in_grid);
        }
    }
}
