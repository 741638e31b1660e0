/*
 * Shows the received-files tab: on view creation it reads the current received list from
 * XMPPManager and shows it in a ListView through a CourierAdapter. It sets the inherited
 * isReceived flag before building the adapter, because the adapter is given that flag when it is
 * constructed.
 */
package com.vellenor.storage.share.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.storage.R;
import com.vellenor.storage.share.list.CourierAdapter;

import java.util.List;

import phantom.xmpp.manager.XMPPManager;

public class CourierReceivedTabFragment extends TabFragment {

    private static final String LOG_TAG = CourierReceivedTabFragment.class.getCanonicalName();


    private void initListView(final View view) {
        // Read once per view creation; the list shown reflects the received files at that moment.
        final List<XMPPEntity> receivedFiles = XMPPManager.getReceivedFiles();

        listView = view.findViewById(R.id.list_received_files);

        // The adapter gets the flag set in onCreateView, so it is built in received mode.
        final CourierAdapter adapter = new CourierAdapter(getActivity(), listView, receivedFiles, new FileOptionClickListener(), isReceived);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new FileListItemClick(false));

        adapter.notifyDataSetChanged();
    }


    public static CourierReceivedTabFragment newInstance(Context context) {
        // Created with no arguments through Fragment.instantiate.
        return (CourierReceivedTabFragment) instantiate(context, CourierReceivedTabFragment.class.getCanonicalName());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_tab_received, container, false);

        // Must be set before initListView, which passes this value to the adapter.
        isReceived = true;

        initListView(view);

        return view;
    }

}
