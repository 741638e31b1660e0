/*
 * Extends the action-bar base with one icon button in the bar. onCreateView binds the views and
 * routes the button's clicks to buttonClick. buttonClick and initUI are empty hooks for
 * subclasses. unbindView clears the button when the view is destroyed.
 */
package com.vellenor.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.vellenor.common.R;
import com.vellenor.common.event.common.BaseEvent;

public abstract class BaseActionBarWithIconFragment extends BaseActionBarFragment {

    private static final String LOG_TAG = BaseActionBarWithIconFragment.class.getCanonicalName();

    // Views
    protected ImageButton button;

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Same id that the edit and search subclasses store in buttonAction.
        button = (ImageButton) view.findViewById(R.id.button_action_bar);
    }

    @Override
    public void buttonBackClick() {
        super.buttonBackClick();
    }

    public void buttonClick() {

    }

    /**
     * Sets the background; the edit and search subclasses override this to set the image instead.
     */
    public void initIcon(int icon) {
        button.setBackgroundResource(icon);
    }

    public void initUI() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // bindView runs through virtual dispatch, so a subclass override binds its own views here
        // before the listener is attached.
        bindView(view);

        // Action Bar
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindView();

    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ---------------------------------------------------------------------------------------------
    // Public Interface
    // ---------------------------------------------------------------------------------------------


    public void setEnabledButton(boolean enabled) {
        // Has no null check, so calling this outside the bound lifetime throws
        // NullPointerException.
        button.setEnabled(enabled);
    }

    @Override
    public void unbindView() {
        super.unbindView();

        button = null;
    }
}
