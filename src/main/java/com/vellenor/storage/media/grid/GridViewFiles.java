/*
 * Grid for the FILES storage type. Each constructor lets GridViewMedia build the FrameLayout, then
 * bindView inflates view_grid_files into this view and sets gridView and storageType. Only after
 * that does init size the grid and create the adapter, which depends on both fields.
 */
package com.vellenor.storage.media.grid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.storage.R;

public class GridViewFiles extends GridViewMedia {


    public GridViewFiles(Context context) {
        super(context);
        bindView();
        init();
    }

    public GridViewFiles(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindView();
        init();
    }

    public GridViewFiles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindView();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewFiles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindView();
        init();
    }

    /**
     * With attachToRoot true, inflate adds the layout as a child of this FrameLayout and returns
     * this view. The lookup below therefore searches the newly added children.
     */
    void bindView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_grid_files, this, true);

        gridView = (GridView) view.findViewById(R.id.grid_media_files);
        storageType = StorageType.FILES;
    }
}
