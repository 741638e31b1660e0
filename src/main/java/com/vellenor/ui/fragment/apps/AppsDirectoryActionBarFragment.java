/*
 * Hands BaseActionBarSearchFragment a layout, a title string and two light icon drawables for the
 * apps directory. onCreateView inflates the layout, binds its views and then calls the base
 * initializers for title, search icon, back icon and the remaining UI, in that order. A click on
 * the search button goes to the base handler first and is then logged.
 */
package com.vellenor.ui.fragment.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.ui.fragment.BaseActionBarSearchFragment;

/**
 * Action bar fragment for apps directory. Shows the title of ActionBar and the search icon.
 */
public class AppsDirectoryActionBarFragment extends BaseActionBarSearchFragment {
    private static final String LOG_TAG = AppsDirectoryActionBarFragment.class.getCanonicalName();

    private int titleActionBarResId = R.string.text_apps_discovery_action_bar_title;

    /**
     * These are protected, so a subclass can replace either drawable before onCreateView passes it
     * to the base class.
     */
    protected int imageIconSearch = R.drawable.background_action_bar_search_light;
    protected int imageIconBack = R.drawable.background_action_bar_cross_light;

    /**
     * Return new instance of AppsDirectoryActionBarFragment.
     *
     * @param context context.
     * @return new instance of this fragment
     */
    public static AppsDirectoryActionBarFragment newInstance(Context context) {
        // Created with no argument bundle.
        return (AppsDirectoryActionBarFragment) instantiate(context, AppsDirectoryActionBarFragment.class.getCanonicalName());
    }

    @Override
    public void buttonClick() {
        super.buttonClick();
        Log.d(LOG_TAG, "Button Search Click");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_action_bar_search, container, false);

        // The inflated layout is bound before any base initializer runs. The title, icon and
        // back-icon setters are then called before initUI.
        bindView(view);

        super.initTextActionBarTitle(titleActionBarResId);
        super.initIcon(imageIconSearch);
        super.initIconBack(imageIconBack);
        super.initUI();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
