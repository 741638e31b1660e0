/*
 * Builds the tab that lists sent files. onCreateView inflates the tab layout and sets the received
 * flag to false. It then fills the list with entries from XMPPManager.getSentFiles() through a
 * CourierAdapter. The adapter and list are wired to TabFragment's option-click and item-click
 * handlers, so opening, the popup menu and deletion all run through the base class.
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

public class CourierSentTabFragment extends TabFragment {
    private static final String LOG_TAG = CourierSentTabFragment.class.getCanonicalName();

    /**
     * Assigns the inherited listView, which TabFragment's delete and onEvent read later, so this
     * must run before either can fire.
     */
    private void initListView(View rootView) {
        List<XMPPEntity> files = XMPPManager.getSentFiles();

        listView = (ListView) rootView.findViewById(R.id.list_sent_files);
        // The adapter receives isReceived as it stands at this moment, which is why onCreateView
        // sets the flag first.
        CourierAdapter adapter = new CourierAdapter(getActivity(), listView, files, new FileOptionClickListener(), isReceived);
        listView.setAdapter(adapter);
        // Passing true makes showItem search PHANTOM_STORAGE and open nothing when the tapped
        // entry's path is not found there.
        listView.setOnItemClickListener(new FileListItemClick(true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the fragment by class name with no arguments and casts the result to this class.
     */
    public static CourierSentTabFragment newInstance(Context ctx) {
        return (CourierSentTabFragment) instantiate(ctx, CourierSentTabFragment.class.getCanonicalName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_sent, container, false);
        // Must precede initListView, because the adapter is built with this flag.
        isReceived = false;

        initListView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
