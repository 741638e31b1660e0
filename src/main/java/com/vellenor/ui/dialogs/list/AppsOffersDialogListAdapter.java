/*
 * Feeds a list of offered apps into an Android list widget, one row per AppEntity showing its icon
 * and title. getView inflates a row only when no recycled view is passed in, keeps the row's views
 * in a ViewHolder stored as the view's tag, and on every call refills them from the entity at that
 * position. Icons load through the shared ImageHelper from each entity's icon path.
 */
package com.vellenor.ui.dialogs.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.helper.ui.ImageHelper;

import java.util.List;

public class AppsOffersDialogListAdapter extends BaseAdapter {

    private ImageHelper imageHelper;
    private LayoutInflater inflater;
    private List<AppEntity> offeredApps;

    /**
     * The list reference is kept as given, so getCount and getItem read whatever that list holds
     * at the time they are called.
     */
    public AppsOffersDialogListAdapter(Context context, List<AppEntity> offeredApps) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageHelper = ImageHelper.getInstance(context);
        this.offeredApps = offeredApps;
    }

    @Override
    public int getCount() {
        return offeredApps.size();
    }

    @Override
    public Object getItem(int position) {
        return offeredApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names the same app only while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // ViewHolder attached as the tag. Otherwise the holder set on that view earlier is read
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apps_dialog_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AppEntity currentItem = (AppEntity) getItem(position);

        String currentTitle = currentItem.getTitle();
        String currentIcon = currentItem.getPathToIcon();

        // Both views are set on every call because a recycled row still shows the previous item's
        // icon and title.
        imageHelper.loadDrawableFromPath(viewHolder.appIcon, currentIcon);
        viewHolder.textView.setText(currentTitle);

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.image_app_icon)
        protected ImageView appIcon;

        @Bind(R.id.text_dialog_item)
        protected TextView textView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
