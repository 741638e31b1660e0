/*
 * Grid for the PHOTOS storage type. The constructors call the FrameLayout setup in GridViewMedia,
 * then bindView to inflate view_grid_photos and set gridView and storageType, then init. init
 * needs both fields because it creates the adapter on gridView with that storage type.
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

public class GridViewPhotos extends GridViewMedia {


    public GridViewPhotos(Context context) {
        super(context);
        bindView();
        init();
    }

    public GridViewPhotos(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindView();
        init();
    }

    public GridViewPhotos(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindView();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewPhotos(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindView();
        init();
    }

    /**
     * Attaches the inflated layout directly to this view, so the GridView found by id becomes the
     * child the base class configures.
     */
    void bindView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_grid_photos, this, true);

        gridView = (GridView) view.findViewById(R.id.grid_media_photos);
        storageType = StorageType.PHOTOS;
    }
}
