/*
 * Builds the photos tab of the media screen on top of TabFragment. onCreateView inflates the
 * photos layout and fills the fields the base class reads: storageType, the grid and the
 * go-to-parent views. It then wires the grid through initGridListView and loads a directory with
 * showFiles. In import mode it browses directoryToImport, starting from the DCIM directory when
 * none is set, and shows the path bar; otherwise it hides the bar and lists the PHANTOM_STORAGE
 * directory. Tapping the up icon posts an ImportViewEvent, which is handled by TabFragment
 * instances of the same storage type.
 */
package com.vellenor.storage.media.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.storage.ImportViewEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.view.FontSpannableTextView;
import com.vellenor.storage.R;
import com.vellenor.storage.media.grid.GridViewMedia;

import java.io.File;

public class MediaPhotosTabFragment extends TabFragment {

    private static final String LOG_TAG = MediaPhotosTabFragment.class.getCanonicalName();


    /**
     * Fragment.instantiate builds the fragment by reflection through its no-argument constructor,
     * and no arguments bundle is set.
     */
    public static MediaPhotosTabFragment newInstance(Context context) {
        return (MediaPhotosTabFragment) instantiate(context, MediaPhotosTabFragment.class.getCanonicalName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_photos, container, false);
        // Must be set before initGridListView and showFiles run. showFiles filters the directory's
        // files by this value, and the up-icon click posts it with the event.
        storageType = StorageType.PHOTOS;
        gridViewMedia = (GridViewMedia) rootView.findViewById(R.id.view_grid_photos_media);
        goToParentImageView = (ImageView) rootView.findViewById(R.id.image_go_to_parent_icon);
        goToParentTextView = (FontSpannableTextView) rootView.findViewById(R.id.text_go_to_parent);
        goToParentImageView.setImageDrawable(VectorDrawablesHelper.getIconWithColor(
                getContext(), VectorDrawablesHelper.VectorIcon.TO_LEVEL_UP, VectorDrawablesHelper.VectorColor.GRAY));

        goToParentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is only visible while directoryToImport is set. That matters because
                // isCanGoToParent reads that field without a null check.
                if (isCanGoToParent())
                Bus.post(new ImportViewEvent(directoryToImport.getParentFile(), storageType));
            }
        });
        // Runs after gridViewMedia is bound, because initGridListView attaches its listeners to
        // that view.
        initGridListView();

        File path;

        if (StorageFlags.isImportMode) {
            // The field lives on the fragment instance, so a directory chosen through an earlier
            // ImportViewEvent is reused when the view is created again.
            if (directoryToImport != null) {
                path = directoryToImport;
            } else {
                // Storing DCIM in the field as well gives the up icon a directory to take the
                // parent of.
                path = directoryToImport = MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.DCIM);
            }
            goToParentImageView.setVisibility(View.VISIBLE);
            goToParentTextView.setVisibility(View.VISIBLE);
            goToParentTextView.setText(path.getAbsolutePath());

        } else {
            goToParentImageView.setVisibility(View.GONE);
            goToParentTextView.setVisibility(View.GONE);
            path = MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE);
        }

        // showFiles also calls the parent's initViewsPerMode, so the parent reference set in
        // onCreate must already exist.
        showFiles(path);


        return rootView;
    }
}
