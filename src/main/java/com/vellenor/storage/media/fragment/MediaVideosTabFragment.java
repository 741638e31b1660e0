/*
 * Builds the videos tab on the TabFragment base. It inflates fragment_tab_videos, sets storageType
 * to VIDEOS and binds the grid and path-bar views before initGridListView and showFiles read them.
 * Import mode browses directoryToImport, seeded with the DCIM directory when it is null, and shows
 * its absolute path next to an up icon. Normal mode hides both and lists PHANTOM_STORAGE. The up
 * icon posts an ImportViewEvent for the parent directory, which TabFragment.onEvent acts on only
 * in tabs whose type is VIDEOS.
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

public class MediaVideosTabFragment extends TabFragment {

    private static final String LOG_TAG = MediaVideosTabFragment.class.getCanonicalName();


    /**
     * Created by reflection through Fragment.instantiate with the class's canonical name, so the
     * class needs a public no-argument constructor.
     */
    public static MediaVideosTabFragment newInstance(Context context) {
        return (MediaVideosTabFragment) instantiate(context, MediaVideosTabFragment.class.getCanonicalName());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_videos, container, false);
        // VIDEOS decides both which files showFiles passes to the grid and which ImportViewEvents
        // this tab accepts.
        storageType = StorageType.VIDEOS;
        gridViewMedia = (GridViewMedia) rootView.findViewById(R.id.view_grid_videos_media);
        goToParentImageView = (ImageView) rootView.findViewById(R.id.image_go_to_parent_icon);
        goToParentTextView = (FontSpannableTextView) rootView.findViewById(R.id.text_go_to_parent);
        goToParentImageView.setImageDrawable(VectorDrawablesHelper.getIconWithColor(
                getContext(), VectorDrawablesHelper.VectorIcon.TO_LEVEL_UP, VectorDrawablesHelper.VectorColor.GRAY));
        goToParentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A parent is posted only when it exists and can be listed; otherwise the tap is
                // ignored.
                if (isCanGoToParent()) Bus.post(new ImportViewEvent(directoryToImport.getParentFile(), storageType));
            }
        });
        // Needs gridViewMedia bound first, since it sets the grid's selector and listeners.
        initGridListView();
        File path;
        if (StorageFlags.isImportMode) {

            // Keeps a folder reached earlier through navigation when the view is rebuilt in the
            // same fragment instance.
            if (directoryToImport != null) {
                path = directoryToImport;
            }else {
                // Writes DCIM back into directoryToImport so later up-icon taps have a starting
                // directory.
                path = directoryToImport = MainDirectory.getOrCreateDirectory(getContext(),MainDirectory.DCIM);
            }
            goToParentImageView.setVisibility(View.VISIBLE);
            goToParentTextView.setVisibility(View.VISIBLE);
            goToParentTextView.setText(path.getAbsolutePath());

        }else {
            goToParentImageView.setVisibility(View.GONE);
            goToParentTextView.setVisibility(View.GONE);
            path = MainDirectory.getOrCreateDirectory(getContext(),MainDirectory.PHANTOM_STORAGE);
        }

        // Lists the chosen directory filtered to videos and asks the parent to refresh its
        // mode-dependent views.
        showFiles(path);


        return rootView;
    }
}
