/*
 * Hosts the apps directory screen as two child fragments: a search action bar and the category
 * list content. onCreateView creates both and connects them, so each query typed in the action bar
 * reaches the content fragment's performSearch. It then hands them to the base class through
 * initActionBar and initContent. On back press, the base result is returned after any open search
 * is closed.
 */
package com.vellenor.ui.fragment.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.ui.fragment.BaseActionBarSearchFragment;
import com.vellenor.common.ui.fragment.BaseFragmentWithActionBar;
import com.vellenor.common.ui.interfaces.ISearchCallback;

public class AppsDirectoryFragment extends BaseFragmentWithActionBar {

    private static final String LOG_TAG = AppsDirectoryFragment.class.getCanonicalName();

    public static AppsDirectoryFragment newInstance(Context context) {
        return (AppsDirectoryFragment) instantiate(context, AppsDirectoryFragment.class.getCanonicalName());
    }
    private void tryHideSearch(){
        // The null check covers the case where no action bar fragment is found. The cast requires
        // any found fragment to be a BaseActionBarSearchFragment.
        BaseActionBarSearchFragment fragment = (BaseActionBarSearchFragment) findActionBarFragment();
        if(fragment != null && fragment.isSearchOpen()){
            fragment.hideSearch();
        }
    }
    @Override
    public boolean handleOnBackPressed() {
        // The base handler runs first and its result is returned unchanged, so closing the search
        // does not change whether the press counts as handled.
        boolean baseHandle = super.handleOnBackPressed();
        tryHideSearch();
        return baseHandle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_base_with_action_bar, container, false);

        ButterKnife.bind(this, view);

        final FragmentActivity activity = getActivity();

        final BaseActionBarSearchFragment actionBarFragment = AppsDirectoryActionBarFragment.newInstance(activity);
        final AppsDirectoryContentFragment fragmentContent = AppsDirectoryContentFragment.newInstance(activity);

        // The callback captures fragmentContent directly, so queries go to the instance created
        // here rather than one looked up at search time.
        actionBarFragment.setEditCallback(new ISearchCallback() {
            @Override
            public void onSearch(String query) {
                fragmentContent.performSearch(query);
            }
        });

        // The action bar is installed before the content, after the two have been linked through
        // the search callback.
        super.initActionBar(actionBarFragment);
        super.initContent(fragmentContent);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
