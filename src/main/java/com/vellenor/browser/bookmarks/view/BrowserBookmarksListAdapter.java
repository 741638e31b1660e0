package com.vellenor.browser.bookmarks.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenor.browser.R;
import com.vellenor.browser.bookmarks.presenter.IBrowserBookmarksPresenter;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.common.helper.file.BitmapHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the bookmark list it is given. Later changes to the caller's list appear only after
 * setBookmarksEntities is called again.
 */
public class BrowserBookmarksListAdapter extends BaseAdapter {
    private static final String LOG_TAG = BrowserBookmarksListAdapter.class.getCanonicalName();
    private final int faviconSize;
    private List<BrowserBookmarkEntity> allEntities;
    private List<BrowserBookmarkEntity> filteredEntities;
    private Context context;
    private IBrowserBookmarksPresenter presenter;
    private LayoutInflater inflater;

    public BrowserBookmarksListAdapter(Context context, IBrowserBookmarksPresenter presenter, List<BrowserBookmarkEntity> entities) {
        this.context = context;
        this.presenter = presenter;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getDimension returns pixels and the cast truncates, so 24.75 px becomes 24.
        faviconSize = (int) context.getResources().getDimension(R.dimen.image_favicon_browser_bookmarks_size_in_dp);
        setBookmarksEntities(entities);
    }

    /**
     * filteredEntities always holds the same entries as allEntities here. getCount, getItem and
     * positions all read from it.
     */
    private void cloneEntitiesToFiltered() {
        filteredEntities = new ArrayList<>();
        filteredEntities.addAll(allEntities);
    }

    /**
     * Neither addBookmark nor removeBookmark notifies the list. Call notifyDataSetChanged
     * afterwards.
     */
    public void addBookmark(BrowserBookmarkEntity bookmark) {
        allEntities.add(bookmark);
        cloneEntitiesToFiltered();
    }

    @Override
    public int getCount() {
        return filteredEntities.size();
    }

    @Override
    public BrowserBookmarkEntity getItem(int position) {
        return filteredEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_browser_bookmarks_list, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BrowserBookmarkEntity bookmarkEntity = getItem(position);
        final String name = bookmarkEntity.getTitle();
        viewHolder.textBookmarkName.setText(name);
        final String iconPath = bookmarkEntity.getIconPath();
        // The favicon is shown only when an icon path exists; a row without one shows none, also
        // when it is recycled from a bookmark that had one. Every row gets the delete drawable.
        viewHolder.imageFavicon.setImageDrawable(null);
        if (iconPath != null) {
            try {
                final Bitmap bitmap = BitmapHelper.loadResizedBitmapByPath(iconPath, faviconSize, faviconSize, false);
                viewHolder.imageFavicon.setImageBitmap(bitmap);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        final VectorDrawablesHelper.VectorColor[] defaultBlueColors = VectorDrawablesHelper.DEFAULT_BLUE_COLORS;
        final VectorDrawablesHelper.VectorState[] defaultSelectorStates = VectorDrawablesHelper.DEFAULT_SELECTOR_STATES;
        final Drawable iconWithColor = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.DELETE, defaultBlueColors, defaultSelectorStates);
        viewHolder.buttonDelete.setImageDrawable(iconWithColor);

        // Listeners are set again on every bind, so a recycled row acts on the bookmark it shows
        // now.
        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNeedDeleteBookmark(bookmarkEntity);
            }
        });

        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNeedOpenBookmark(bookmarkEntity);
            }
        });

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        Log.d(LOG_TAG, "NotifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    public void removeBookmark(BrowserBookmarkEntity bookmark) {
        allEntities.remove(bookmark);
        cloneEntitiesToFiltered();
    }

    /**
     * Makes a copy of the given list. A null list throws.
     */
    public void setBookmarksEntities(List<BrowserBookmarkEntity> entities) {
        allEntities = new ArrayList<>();
        allEntities.addAll(entities);
        cloneEntitiesToFiltered();
    }

    /**
     * Caches child view lookups, so findViewById runs once per inflated row and not on every bind.
     */
    static class ViewHolder {
        protected TextView textBookmarkName;

        protected ImageButton buttonDelete;

        protected ImageView imageFavicon;

        protected FrameLayout layoutItem;

        public ViewHolder(View view) {
            textBookmarkName = (TextView) view.findViewById(R.id.text_bookmarks_name);
            imageFavicon = (ImageView) view.findViewById(R.id.image_favicon);
            buttonDelete = (ImageButton) view.findViewById(R.id.button_delete);
            layoutItem = (FrameLayout) view.findViewById(R.id.layout_bookmark_item);
        }
    }
}
