/*
 * Shows sent or received transfer entries as rows with the file name, the size in kilobytes, the
 * other party's user name and a thumbnail. Each entry is an XMPPEntity whose original path names a
 * local file. Each plain notifyDataSetChanged redraws the list and, when this adapter's side
 * matches the tab CourierFragment reports and the list is not empty, asks the CacheManager to load
 * thumbnails. When they are ready, the rows are redrawn through notifyDataSetChanged(false), which
 * skips the load so it does not start again. getItem records the last requested position, which
 * the thumbnail callback uses to refresh that row.
 */
package com.vellenor.storage.share.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.storage.R;
import com.vellenor.storage.common.cache.CacheManager;
import com.vellenor.storage.share.entity.FileOptionOnClickListener;
import com.vellenor.storage.share.view.CourierFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * This adapter is used to provide adapter for both Received and Sent files.
 *
 */
public class CourierAdapter extends BaseAdapter {

    private static final int ROWS = 8;
    protected Context context;
    protected LayoutInflater inflater;
    private ListView listView;
    private List<XMPPEntity> items;
    private FileOptionOnClickListener onClickListener;
    private CacheManager cacheManager;
    private boolean isReceived;
    /**
     * While true, getItem stores each requested position in mPosition. The thumbnail callback
     * clears it so its own getView call does not overwrite the saved position.
     */
    private boolean mUpdatePosition;
    private int mPosition;

    /**
     * Construct an adapter with the activity, its list view, the items and the option click listener
     */
    public CourierAdapter(final Activity context,ListView listView, List<XMPPEntity> items, FileOptionOnClickListener onClickListener, final boolean isReceived) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListener = onClickListener;
        this.isReceived = isReceived;
        this.listView = listView;

        // Init cache manager
        cacheManager = new CacheManager(context);
        mUpdatePosition = true;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public XMPPEntity getItem(int position) {
        if (mUpdatePosition) {
            this.mPosition = position;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<XMPPEntity> getItems() {
        return items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_courier_files_list, parent, false);

            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
            // Set only when the row is inflated, because the label depends only on isReceived,
            // which is fixed for this adapter.
            viewHolder.textToFrom.setText((isReceived ? "From" : "To"));
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }



        // Besides returning the entry, getItem updates mPosition when position tracking is on.
        XMPPEntity entity = getItem(position);
        File absFile = new File(entity.getOriginalPath());

        String fileName=absFile.getName();
        // Integer division truncates, so a 1,500-byte file shows "1kb" and anything under 1024
        // bytes, including a missing file (length 0), shows "0kb".
        String fileSize =absFile.length() / 1024 + "kb";

        Drawable dotsIcon = VectorDrawablesHelper.getSelectorIconWithColor(context, VectorDrawablesHelper.VectorIcon.MORE_VERTICAL,
                new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED},
                new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED});

        // The gray placeholder is set on every bind, so a recycled row keeps no earlier thumbnail
        // when the cache has none for this entry.
        Drawable iconThumb = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.PHOTOS, VectorDrawablesHelper.VectorColor.GRAY);
        viewHolder.imageThumb.setImageDrawable(iconThumb);

        viewHolder.imageOption.setImageDrawable(dotsIcon);
        // A new listener is made on each bind to capture this row's position, so a recycled view
        // reports the position it now shows.
        viewHolder.imageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v, position);
            }
        });

        viewHolder.textFileName.setText(fileName);
        viewHolder.textContactEmail.setText(entity.getPhantomUsername());
        viewHolder.textFileSize.setText(fileSize);

       //use the cached thumb by file path if available
        Drawable fileIcon = cacheManager.getThumbFromCache("courier","courier",entity.getPath());
        if(fileIcon!=null){
            viewHolder.imageThumb.setImageDrawable(fileIcon);
        }

        return rowView;
    }

    /**
     * Returns the on-screen row when the position is visible; otherwise it binds a new detached
     * row through getView with no recycled view. Positions at or beyond getCount give null. For
     * example, if the first visible position is 10 and there are 5 children, positions 10 to 14
     * are visible: 12 returns child 2, and 20 builds a new row.
     */
    public View getViewByPosition(int pos) {
        if (getCount() > pos) {
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                return getView(pos, null, listView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Start loading shared files thumbs
        super.notifyDataSetChanged();

        // Thumbs load only when this adapter's received/sent side equals the value from
        // CourierFragment.isReceivedTabSelected(), and only for a list with items: the cache reads
        // the first item when the load finishes.
        if (isReceived == CourierFragment.isReceivedTabSelected() && !items.isEmpty()) {
            cacheManager.loadCourierThumbAsync("courier","courier",items, new CacheManager.OnThumbReadyListener() {
                @Override
                public void onThumbReady() {
                    // Refresh the rows without starting another thumb load
                    Activity activity = (Activity) listView.getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Tracking is switched off around the refresh so mPosition still names
                            // the row being redrawn, and is restored afterwards.
                            mUpdatePosition = false;
                            getViewByPosition(mPosition);
                            notifyDataSetChanged(false);
                            mUpdatePosition = true;
                        }
                    });
                }
            });
        }
    }

    public void notifyDataSetChanged(boolean refreshWhole) {
        // true goes through the thumbnail-loading path; false only redraws through the base class.
        if (refreshWhole) {
            notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for each row. It is basically a recycler for a row item with all the Views
     * that the item contains
     */
    static class ViewHolder {
        private CircleImageView imageThumb;
        private TextView textToFrom;
        private TextView textFileName;
        private TextView textContactEmail;
        private TextView textFileSize;
        private ImageView imageOption;
        private ImageView imageState;

        /**
         * Construct the view Holder for each row that represents a couriered file
         *
         * @param v is the view of the couriered file row
         */
        public ViewHolder(View v) {
            imageThumb = (CircleImageView) v.findViewById(R.id.image_thumb);
            textToFrom = (TextView) v.findViewById(R.id.text_to_from);
            textFileName = (TextView) v.findViewById(R.id.text_file_name);
            textContactEmail = (TextView) v.findViewById(R.id.text_contact_email);
            textFileSize = (TextView) v.findViewById(R.id.text_file_size);
            imageOption = (ImageView) v.findViewById(R.id.button_option);
            imageState = (ImageView) v.findViewById(R.id.image_state);
        }
    }
}
