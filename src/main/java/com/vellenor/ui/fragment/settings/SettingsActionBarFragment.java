/*
 * Provides the settings screen's search action bar on top of BaseActionBarSearchFragment.
 * onCreateView inflates the shared search bar layout, binds it, passes in the title and the search
 * and back icons, and then calls initUI. onDestroyView unbinds the views. A search button click
 * only adds a debug log line after the base handling.
 */
package com.vellenor.ui.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.R;
import com.vellenor.common.ui.fragment.BaseActionBarSearchFragment;

public class SettingsActionBarFragment extends BaseActionBarSearchFragment {

    private final static String LOG_TAG = SettingsActionBarFragment.class.getCanonicalName();

    /**
     * define title action bar
     */
    private int titleActionBarResId = R.string.text_title_settings_action_bar;

    /**
     * define icons action bar {search icon; back icon}
     */
    private int imageIconSearch = R.drawable.background_action_bar_search_light;
    private int imageIconBack = R.drawable.background_action_bar_cross_light;


    /**
     * Built through Fragment.instantiate with no arguments, since the title and icons come from
     * fields.
     */
    public static SettingsActionBarFragment newInstance(Context context) {
        final String className = SettingsActionBarFragment.class.getCanonicalName();
        return (SettingsActionBarFragment) instantiate(context, className);
    }

    @Override
    public void buttonClick() {
        // The base click handling runs first; this override only logs the click.
        super.buttonClick();
        Log.d(LOG_TAG, "Button Search Click");
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_action_bar_search, container, false);

        // Binding has to happen before the init calls, which configure the bound views.
        bindView(rootView);

        super.initTextActionBarTitle(titleActionBarResId);
        super.initIcon(imageIconSearch);
        super.initIconBack(imageIconBack);

        // Runs after the title and the icons are set, so the base class builds the UI from those
        // values.
        super.initUI();


        return rootView;
    }


    //Unbind View on destroy
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the base teardown, so the inflated views are no longer referenced.
        unbindView();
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
