/*
 * Base for action-bar fragments with a back button and a title text. bindView looks up both views,
 * onViewCreated wires the back click to buttonBackClick, and unbindView clears them from both
 * onDestroyView and onDestroy. A back click runs the supplied Runnable if one is set; otherwise it
 * passes back to the host activity.
 */
package com.vellenor.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellenor.common.R;

public class BaseActionBarFragment extends BaseFragment {

    private static final String LOG_TAG = BaseActionBarFragment.class.getCanonicalName();

    // Views
    protected ImageButton buttonBack;
    protected TextView textActionBarTitle;

    // UI
    private Runnable backButtonClickCallback;
    protected String stringTitle;

    // ---------------------------------------------------------------------------------------------
    // Routines
    // ---------------------------------------------------------------------------------------------

    public void bindView(View view) {

        buttonBack = (ImageButton) view.findViewById(R.id.button_back);
        textActionBarTitle = (TextView) view.findViewById(R.id.text_action_bar_title);
    }

    public void buttonBackClick() {
        if (backButtonClickCallback != null) {
            backButtonClickCallback.run();
        } else {
            // Requires the fragment to be attached, since getActivity returns null otherwise.
            getActivity().onBackPressed();
        }
    }


    public Runnable getBackButtonClickCallback() {
        return backButtonClickCallback;
    }

    public void initIconBack(int icon) {
        buttonBack.setBackgroundResource(icon);
    }

    public void initTextActionBarTitle(int titleText) {
        if (textActionBarTitle != null) {
            // Keeps the resolved string in stringTitle so subclasses can read the title as text.
            // Both overloads skip everything, including that update, when the title view is not
            // bound.
            stringTitle = getResources().getString(titleText);
            textActionBarTitle.setText(titleText);
        }
    }

    public void initTextActionBarTitle(String titleText) {
        if (textActionBarTitle != null) {

            stringTitle = titleText;
            textActionBarTitle.setText(titleText);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbindView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // buttonBack must already be bound here. This class's onCreateView does not call bindView,
        // so subclasses bind it there.
        super.onViewCreated(view, savedInstanceState);

        // Action Bar
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonBackClick();
            }
        });

    }

    public void setBackButtonClickCallback(Runnable backButtonClickCallback) {
        this.backButtonClickCallback = backButtonClickCallback;
    }

    public void setColorActionBarTitle(int color) {
        // Unlike initTextActionBarTitle, this has no null check, so it needs a bound title view.
        textActionBarTitle.setTextColor(color);
    }

    public void unbindView() {

        buttonBack = null;
        textActionBarTitle = null;
    }
}
