/*
 * Hosts the settings screen. onCreateView inflates a container layout, binds it with ButterKnife
 * and finds the action bar. It sets up a back arrow and a title with no right-side actions, then
 * nests a SettingsContentFragment into layout_content through the child fragment manager.
 * ButterKnife bindings are released in onDestroyView.
 */
package com.vellenor.ui.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.ui.FragmentHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.action.IUIActionButtonWithIcon;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {

    private static final String LOG_TAG = SettingsFragment.class.getCanonicalName();

    private ActionBarStripeActionsViewNewUI actionBar;

    @Override
    public boolean handleOnBackPressed() {
        return super.handleOnBackPressed();
    }

    /**
     * Needs actionBar to be assigned already, so it is called from onCreateView after the lookup.
     */
    private void initActionBar() {
        // == Top bar init
        VectorDrawablesHelper.VectorColor[] colors = { VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED };
        VectorDrawablesHelper.VectorState[] states = { VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED };
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.ARROW_LEFT, colors, states, new Runnable() {
            @Override
            public void run() {
                // The back arrow hands control to the activity's back handling rather than popping
                // a fragment itself.
                getActivity().onBackPressed();
            }
        }));

        actionBar.initTitle(getContext().getResources().getString(R.string.text_title_settings_action_bar));

        // An empty list leaves the right side of the bar with no action buttons.
        ArrayList<IUIActionButtonWithIcon> actions = new ArrayList<>();

        actionBar.initRightActions(actions);
    }


    public static SettingsFragment newInstance(Context context) {

        final String className = SettingsFragment.class.getCanonicalName();
        return (SettingsFragment) instantiate(context, className);
    }

    /**
     * Uses the child fragment manager, so the nested fragment's lifecycle follows this fragment
     * rather than the activity.
     */
    public void initContent (BaseFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentHelper helper = new FragmentHelper(fragmentManager);
        helper.addNestedFragment(R.id.layout_content, fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_container, container, false);
        // Binds annotated fields; the action bar is still looked up by hand below.
        ButterKnife.bind(this, rootView);

        FragmentActivity activity = getActivity();

        actionBar             = (ActionBarStripeActionsViewNewUI) rootView.findViewById(R.id.action_bar_share_stripe_actions);

        initActionBar();

        // The content fragment is created with the host activity as its context and placed in
        // layout_content.
        initContent(SettingsContentFragment.newInstance(activity));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onEvent(BaseEvent element) {
        super.onEvent(element);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
