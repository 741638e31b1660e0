/*
 * Builds the media preview screen as a fragment with an action bar part and a content part, each
 * created from the same arguments bundle that this fragment was given.
 */
package com.vellenor.storage.mediapreview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.common.ui.fragment.BaseFragmentWithActionBar;
import com.vellenor.storage.R;

/**
 * The MEDIA_PREVIEW screen: the preview's action bar over its content, both given this
 * fragment's arguments (a PreviewFiles under PreviewFiles.BUNDLE_KEY).
 */
public class MediaPreviewFragment extends BaseFragmentWithActionBar {

    public static MediaPreviewFragment newInstance(Context context, Bundle arguments) {
        // Fragment.instantiate creates the fragment by class name and sets the bundle as its
        // arguments, which are kept when the fragment is recreated.
        return (MediaPreviewFragment) instantiate(context, MediaPreviewFragment.class.getCanonicalName(), arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_base_with_action_bar, container, false);
        initActionBar(MediaPreviewActionBarFragment.newInstance(getActivity(), getArguments()));
        initContent(MediaPreviewContentFragment.newInstance(getActivity(), getArguments()));
        return view;
    }
}
