/*
 * Builds the files tab of a storage screen: it inflates a media grid plus a go-to-parent icon and
 * label, then picks the directory the grid lists. In import mode it lists directoryToImport, or
 * the device directory if that is unset, and shows its absolute path. The up icon then posts an
 * ImportViewEvent for the parent directory rather than changing the view itself. Outside import
 * mode the up controls are hidden and the phantom storage directory is listed. The inherited
 * fields are assigned before initGridListView and showFiles run.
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

public class MediaFilesTabFragment extends TabFragment {

    private static final String LOG_TAG = MediaFilesTabFragment.class.getCanonicalName();

    /**
     * Creates the fragment through TabFragment.instantiate with this class's canonical name, so
     * the cast matches the class that is instantiated.
     */
    public static MediaFilesTabFragment newInstance(Context context) {
        return (MediaFilesTabFragment) TabFragment.instantiate(context, MediaFilesTabFragment.class.getCanonicalName());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_files, container, false);

        this.storageType = StorageType.FILES;

        this.gridViewMedia = (GridViewMedia) view.findViewById(R.id.view_grid_files_media);
        this.goToParentImageView = (ImageView) view.findViewById(R.id.image_go_to_parent_icon);
        this.goToParentTextView = (FontSpannableTextView) view.findViewById(R.id.text_go_to_parent);

        goToParentImageView.setImageDrawable(VectorDrawablesHelper.getIconWithColor(getContext(), VectorDrawablesHelper.VectorIcon.TO_LEVEL_UP, VectorDrawablesHelper.VectorColor.GRAY));
        goToParentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the parent of directoryToImport and this tab's storage type,
                // so storageType must already be FILES when the click fires. The event is posted
                // only when isCanGoToParent holds.
                if (isCanGoToParent()) {
                    Bus.post(new ImportViewEvent(directoryToImport.getParentFile(), storageType));
                }
            }
        });

        initGridListView();
        if (StorageFlags.isImportMode) {

            File filesDirectory;
            if (this.directoryToImport != null) {
                filesDirectory = this.directoryToImport;
            } else {
                // The chained assignment keeps the device directory in the field, so a later
                // onCreateView on this instance and the up icon start from the same directory.
                filesDirectory = this.directoryToImport = MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.DEVICE);
            }
            goToParentImageView.setVisibility(View.VISIBLE);
            goToParentTextView.setVisibility(View.VISIBLE);
            goToParentTextView.setText(filesDirectory.getAbsolutePath());

            showFiles(filesDirectory);
        } else {
            goToParentImageView.setVisibility(View.GONE);
            goToParentTextView.setVisibility(View.GONE);
            showFiles(MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE));
        }

        return view;
    }
}
