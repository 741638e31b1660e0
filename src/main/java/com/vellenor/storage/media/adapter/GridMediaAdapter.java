/*
 * Backs a GridView of storage entries: getView inflates a cell for each position, names folders
 * and files, shows a play icon on videos, and fills the preview from the thumbnail cache or with a
 * placeholder chosen by storage type. Selection state is kept twice, in each entry's selected flag
 * and in selectionList, and taps reach onFileSelectionChanged through onButtonCheckClick to keep
 * both in step and report the list to the callback. The no-argument notifyDataSetChanged also
 * starts an async thumbnail load for the whole list, and each ready signal triggers a plain redraw
 * on the UI thread so cells pick up cached images.
 */
package com.vellenor.storage.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.view.FontSpannableTextView;
import com.vellenor.storage.R;
import com.vellenor.storage.common.cache.CacheManager;
import com.vellenor.storage.media.fragment.MediaFragment;
import com.vellenor.storage.media.listeners.OnListGridItemClickListener;
import com.vellenor.storage.media.listeners.OnSelectionChangedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMediaAdapter extends BaseAdapter {

    private static final String LOG_TAG = GridMediaAdapter.class.getCanonicalName();

    protected LayoutInflater inflater;
    private List<BaseStorageFile> selectionList;
    protected List<BaseStorageFile> items = new ArrayList<>();
    public int imagePreviewSizeInPx = 200;
    private OnListGridItemClickListener onListGridItemClickListener;
    private OnSelectionChangedCallback onSelectionChangedCallback;
    private boolean selectionEnabled;
    private boolean useItemClickForSelection;
    private Context context;
    private Drawable loadingPlaceholderDrawable;
    private Drawable errorPlaceholderDrawable;
    private Drawable folderPlaceholderDrawable;
    private static final int ROWS = 4;
    private StorageType storageType;
    private GridView gridView;
    private CacheManager cacheManager;

    /**
     * While true, getItem stores each requested position in mPosition; the thumbnail callback
     * clears it around its own refresh so the position it replays is not overwritten.
     */
    private boolean mUpdatePosition;

    /**
     * Последняя запрошенная позиция элемента
     */
    private int mPosition;

    public GridMediaAdapter(final Activity context, List<BaseStorageFile> files,
                            final GridView gridView, boolean selectionEnabled, StorageType storageType) {
        // files is kept by reference, so later edits to that list appear after a notify. init runs
        // last because it reads storageType and context set here.
        this.context = context;
        this.selectionList = new ArrayList<>();
        this.items = files;
        this.gridView = gridView;
        this.selectionEnabled = selectionEnabled;
        this.storageType = storageType;

        cacheManager = new CacheManager(context);
        mUpdatePosition = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        init();
    }

    /**
     * @param position - позиция элемента, представление которого нужно получить
     * @return ссылку на представление
     */
    private View getViewByPosition(int position){
        View v = null;
        // A position at or beyond getCount yields null.
        if (getCount() > position) {
            final int firstListItemPosition = gridView.getFirstVisiblePosition();
            // Example: first visible 8 with 12 children gives the range 8..19, so position 10 is
            // child index 2, while position 25 gets a freshly built view from getView.
            final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;
            if ((position < firstListItemPosition) || (position > lastListItemPosition) ) {
                v = getView(position, null, gridView);//...при условии, что ваш адаптер это предусматривает
            } else {
                final int childIndex = position - firstListItemPosition;
                v = gridView.getChildAt(childIndex);
            }
        }
        return v;
    }

    private void init() {
        VectorDrawablesHelper.VectorIcon iconLoadingLocal = null;
        // A type other than FILES, PHOTOS or VIDEOS leaves the icon null, and that null is what
        // gets passed to getIconWithColor.
        switch (storageType) {
            case FILES:
                iconLoadingLocal = VectorDrawablesHelper.VectorIcon.FILE;
                break;
            case PHOTOS:
                iconLoadingLocal = VectorDrawablesHelper.VectorIcon.PHOTOS;
                break;
            case VIDEOS:
                iconLoadingLocal = VectorDrawablesHelper.VectorIcon.VIDEO;
                break;
        }

        loadingPlaceholderDrawable = VectorDrawablesHelper
                .getIconWithColor(context, iconLoadingLocal, VectorDrawablesHelper.VectorColor.GRAY);

        errorPlaceholderDrawable = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.CROSS_EXIT,
                VectorDrawablesHelper.VectorColor.GRAY);
        folderPlaceholderDrawable = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.FOLDER,
                VectorDrawablesHelper.VectorColor.GRAY);
    }

    private void onButtonCheckClick(BaseStorageFile entity) {
        // Redraws with the non-loading refresh, so a tap does not restart thumbnail loading.
        onFileSelectionChanged(entity, !entity.isSelected());
        notifyDataSetChanged(false);
    }

    private void updateToggleIcon(View view, boolean isSelected) {
        ImageButton icon = (ImageButton) view.findViewById(R.id.toggle_media_item_selected);
        Drawable toggleBackground = null;
        // Both branches build a normal/pressed selector from one icon in blue and pressed blue:
        // SELECT_ON when selected, SELECT_OFF otherwise.
        if (isSelected) {

            final Drawable selectorIconOnNormal = VectorDrawablesHelper
                    .getIconWithColor(context, VectorDrawablesHelper.VectorIcon.SELECT_ON, VectorDrawablesHelper.VectorColor.BLUE);
            final Drawable selectorIconOnPressed = VectorDrawablesHelper
                    .getIconWithColor(context, VectorDrawablesHelper.VectorIcon.SELECT_ON, VectorDrawablesHelper.VectorColor.BLUE_PRESSED);

            toggleBackground = VectorDrawablesHelper
                    .createSelectorForStates(context, new Drawable[] { selectorIconOnNormal, selectorIconOnPressed }, new VectorDrawablesHelper.VectorState[] { VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED });
        } else {
            final Drawable selectorIconOffNormal = VectorDrawablesHelper
                    .getIconWithColor(context, VectorDrawablesHelper.VectorIcon.SELECT_OFF, VectorDrawablesHelper.VectorColor.BLUE);
            final Drawable selectorIconOffPressed = VectorDrawablesHelper
                    .getIconWithColor(context, VectorDrawablesHelper.VectorIcon.SELECT_OFF, VectorDrawablesHelper.VectorColor.BLUE_PRESSED);

            toggleBackground = VectorDrawablesHelper
                    .createSelectorForStates(context, new Drawable[] { selectorIconOffNormal, selectorIconOffPressed }, new VectorDrawablesHelper.VectorState[] { VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED });
        }

        icon.setBackgroundDrawable(toggleBackground);
    }

    public void clearFilesSelection() {
        // Unflags each stored entry and empties the list, but neither calls the selection callback
        // nor refreshes the grid, so the caller must redraw.
        if (!selectionList.isEmpty()) {
            for (BaseStorageFile file : selectionList) {
                file.setSelected(false);
            }

            selectionList.clear();
        }

    }

    /**
     * возвращает копию текущей выборки без изменений
     * 
     * @return
     */
    public List<BaseStorageFile> clearSelection() {
        return getNonConvertedFilesSelection();
    }

    /**
     * возвращает выбранные элементы без файлов, вложенных в выбранные директории;
     * для реального обхода файлов по ФС нужно использовать ConvertedFilesSelection
     *
     * @return
     */
    public List<BaseStorageFile> getConvertedFilesSelection() {


        List<BaseStorageFile> watchForFiles = new ArrayList<>();//селектитированнные дирктории

        List<BaseStorageFile> selectFiles = new ArrayList<>();// - выбран файл
        List<BaseStorageFile> removingSelectFilesCauseDirectory = new ArrayList<>();

        // сначала заполняем селектированные файлы и директории
        for (BaseStorageFile f : selectionList){
            // Only entries whose flag is still set are counted.
            if (f.isSelected()) {

                selectFiles.add(f);
                // добавляем в директории под наблюдение
                if (f.getFile().isDirectory()) {
                    watchForFiles.add(f);
                }
            }
        }
        //удалить все файлы, которые есть в наблюдаемых директориях
        for (BaseStorageFile s : selectFiles){
            String filePath = s.getFile().getAbsolutePath();

            for (BaseStorageFile w : watchForFiles){

                String directoryPath = w.getFile().getAbsolutePath();
                // Adding the separator stops a sibling like /ab from matching directory /a; the
                // equals check keeps a directory from removing itself.
                String directoryPrefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
                if (filePath.startsWith(directoryPrefix) && !filePath.equals(directoryPath)){
                    removingSelectFilesCauseDirectory.add(s);
                    // One enclosing directory is enough, and breaking out avoids adding the same
                    // entry to the removal list twice.
                    break;
                }
            }

        }
        //убираем из выбранных файлы, вложенные в выбранные директории
        selectFiles.removeAll(removingSelectFilesCauseDirectory);


        // Result keeps the order of selectionList.
        return selectFiles;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d(LOG_TAG, "position: " + position + " Size: " + getCount());

        // The guard lets the thumbnail callback's getView calls run without moving mPosition.
        if (mUpdatePosition) {
            mPosition = position;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    /**
     * возврашаем выбранные файлы в том виде, в каком она есть в контейнере
     *
     * @return возвращаем список файлов и директорий
     */
    public List<BaseStorageFile> getNonConvertedFilesSelection() {

        // Shallow copy: callers may change the list without touching selectionList, but the
        // entries themselves are shared.
        List<BaseStorageFile> watchForFiles = new ArrayList<>();
        for (BaseStorageFile f : selectionList){
            watchForFiles.add(f);
        }
        return watchForFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // A new cell is inflated on every call and convertView is not reused, so listeners and
        // visibility are set from scratch each time.
        view = inflater.inflate(R.layout.item_grid_media, parent, false);
        // Order matters: initListenerForLayout sets the cell click first, and updateToggle may
        // replace it with a selection click when selection is enabled.
        initListenerForLayout(view, position);
        // assign file
        BaseStorageFile entity = (BaseStorageFile) getItem(position);

        updateToggle(view, entity);

        // load thumbnail
        ImageView thumb = (ImageView) view.findViewById(R.id.image_grid_file_preview);

        FontSpannableTextView previewNameFile = (FontSpannableTextView) view.findViewById(R.id.text_file_name);
        ImageView playVideoIcon = (ImageView) view.findViewById(R.id.play_video_icon);

        //наименование показываем только у папок и файлов
        if (entity.getFileType() == StorageType.FOLDERS || entity.getFileType() == StorageType.FILES){
            previewNameFile.setVisibility(View.VISIBLE);
            previewNameFile.setText(entity.getPreviewName());

        } else {
            previewNameFile.setVisibility(View.GONE);
        }

        if (entity.getFileType() == StorageType.VIDEOS) {
            playVideoIcon.setVisibility(View.VISIBLE);
        } else {
            playVideoIcon.setVisibility(View.GONE);
        }

        // превью берем из кэша, иначе показываем заглушку загрузки
        if (thumb.getDrawable() == null){
            Drawable image = cacheManager.getThumbFromCache(storageType.name(), entity.getFile().getParentFile().getAbsolutePath(), entity.getFile().getAbsolutePath());
            if (image == null) {
                // On a miss the placeholder stays until the async load fills the cache and a later
                // refresh rebuilds this cell.
                thumb.setImageDrawable(loadingPlaceholderDrawable);
            } else {
                thumb.setImageDrawable(image);
            }
        }

        return view;
    }

    protected void initListenerForLayout(final View view, final int position) {

        FrameLayout layoutMediaItem = (FrameLayout) view.findViewById(R.id.layout_media_item);
        layoutMediaItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseStorageFile storageFile = (BaseStorageFile) getItem(position);

                // With item-click selection on, a tap on a non-folder StorageFile toggles it;
                // folders, other entry kinds and the mode off go to the click listener, which must
                // be set before the first tap.
                if (useItemClickForSelection && storageFile instanceof StorageFile && storageFile.getFileType() != StorageType.FOLDERS) {
                    onButtonCheckClick(storageFile);

                } else {

                    onListGridItemClickListener.onItemClick(position);
                }

            }

        });
        layoutMediaItem.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The listener's result tells the view whether the long press was consumed.
                return onListGridItemClickListener.onItemLongClick(position);
            }

        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Loads only when this adapter's type is the one MediaFragment reports as current and the
        // list is not empty; the first item's parent directory serves as the folder key for all
        // items.
        if (storageType == MediaFragment.getCurrentFragment() && items.size() > 0) {
            // Начинаем обновлять все превьюшки
            cacheManager.loadStorageThumbAsync(storageType.name(), items.get(0).getFile().getParentFile().getAbsolutePath(), items, new CacheManager.OnThumbReadyListener() {
                @Override
                public void onThumbReady() {
                    ((Activity) gridView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getViewByPosition calls getView, which calls getItem; clearing the
                            // flag keeps mPosition intact during that replay.
                            mUpdatePosition = false;
                            getViewByPosition(mPosition);
                            // The false variant only redraws; calling the loading variant here
                            // would start the load again on each ready signal.
                            notifyDataSetChanged(false);
                            mUpdatePosition = true;
                        }
                    });
                }
            });
        }
    }

    public void notifyDataSetChanged(boolean runLoadThumbAsync) {
        // true takes the loading path above, false only redraws; internal refreshes pass false.
        if (runLoadThumbAsync) {
            notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }

    }

    public void onFileSelectionChanged(final BaseStorageFile storageFile, boolean isChecked) {

        Log.d(LOG_TAG, "onFileSelectionChanged  storageFile " + storageFile + " isChecked " + isChecked);

        // Flag and list change together under a lock on selectionList; the callback gets the live
        // list, not a copy.
        synchronized (selectionList) {
            storageFile.setSelected(isChecked);
            if (!isChecked) {

                int position = -1;
                // Matches by file rather than by entry object, so another entry for the same file
                // still clears the stored one; only the first match is removed.
                for (int i = 0; i < selectionList.size(); i++) {
                    if (selectionList.get(i).getFile().equals(storageFile.getFile())) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    selectionList.remove(position);
                }
            } else {
                // No duplicate check: selecting an entry that is already listed adds it a second
                // time.
                selectionList.add(storageFile);
            }
            if (onSelectionChangedCallback != null) {// просто устанавливаем view выбранных элементов, при добавлении или удалении

                onSelectionChangedCallback.onSelectionChangedCallback(selectionList);

            }
        }
    }

    public void setFiles(List<BaseStorageFile> items) {
        // No refresh happens here, and selectionList still holds entries from the previous list.
        this.items = items;
    }

    public void setOnItemClickListener(OnListGridItemClickListener onListGridItemClickListener) {
        this.onListGridItemClickListener = onListGridItemClickListener;
    }

    public void setOnSelectionChangedCallback(OnSelectionChangedCallback onSelectionChangedCallback) {
        this.onSelectionChangedCallback = onSelectionChangedCallback;
    }

    public void setSelectionEnabled(boolean selectionEnabled, boolean refreshAdapter) {
        this.selectionEnabled = selectionEnabled;

        if (refreshAdapter) {
            // Uses the non-loading refresh so toggling the mode does not reload thumbnails.
            notifyDataSetChanged(false);
        }
    }

    public void updateLongClickToggle(View toggleView, BaseStorageFile entity) {
        // Shows the toggle and flips selection, then repaints from the new flag; the icon lookup
        // finds the button by id, so toggleView must be that button or contain it.
        if (selectionEnabled) {
            toggleView.setVisibility(View.VISIBLE);
            onButtonCheckClick(entity);
            updateToggleIcon(toggleView, entity.isSelected());

        } else {
            toggleView.setVisibility(View.INVISIBLE);
        }

    }

    void updateToggle(View view, final BaseStorageFile entity) {

        final FrameLayout layoutMediaItem = (FrameLayout) view.findViewById(R.id.layout_media_item);
        final ImageButton toggleSelected = (ImageButton) view.findViewById(R.id.toggle_media_item_selected);

        //папка не может быть селектитрованной
        if (selectionEnabled && entity.getFileType() != StorageType.FOLDERS) {

            toggleSelected.setVisibility(View.VISIBLE);
            layoutMediaItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonCheckClick(entity);
                }
            });

            toggleSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonCheckClick(entity);
                }
            });
            toggleSelected.setVisibility(View.VISIBLE);

            // Paints the icon from the entry's current flag, so a rebuilt cell shows the stored
            // selection.
            updateToggleIcon(view, entity.isSelected());

        } else {
            toggleSelected.setVisibility(View.INVISIBLE);
        }

    }

}
