/*
 * Hosts the cloud backup screen: an action bar with a back arrow and a title, a list with one row
 * per backup provider, and a container for the provider's own fragment. onCreateView binds the
 * views, sets up the action bar, fills the list from every enum value and then toggles the
 * container through initCloudBackupProvidersList, in that order, because the later steps use the
 * bound fields. onDestroyView clears those fields. After that, the container's null check keeps a
 * later toggle from touching a dead view.
 */
package com.vellenor.ui.fragment.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.vellenor.R;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;

public class CloudBackUpFragment extends BaseFragment {

    private final static String LOG_TAG = CloudBackUpFragment.class.getCanonicalName();

    private ActionBarStripeActionsViewNewUI actionBar;
    private ListView cloudProvidersBackupList;
    private FrameLayout fragmentContainer;

    public CloudBackUpFragment() {}

    /**
     * Looks up the three views in the inflated layout. Every later method reads these fields, so
     * this must run first in onCreateView.
     */
    private void bindView (View view) {
        actionBar = (ActionBarStripeActionsViewNewUI) view.findViewById(R.id.action_bar_share_stripe_actions);
        cloudProvidersBackupList = (ListView) view.findViewById(R.id.list_cloud_providers);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_gdrive_container);
    }

    private void initActionBar() {
        VectorDrawablesHelper.VectorColor[] colors = {VectorDrawablesHelper.VectorColor.BLUE,
                VectorDrawablesHelper.VectorColor.BLUE_PRESSED};

        VectorDrawablesHelper.VectorState[] states = {VectorDrawablesHelper.VectorState.NOT_PRESSED,
                VectorDrawablesHelper.VectorState.PRESSED};

        // The arrow pairs colors and states by index: blue when not pressed and pressed blue when
        // pressed. Tapping it forwards to the activity's back handling.
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.ARROW_LEFT, colors, states,
                new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }));

        actionBar.initTitle(getContext().getResources().getString(R.string.text_title_cloud_backup_action_bar));
    }

    /**
     * Creates the fragment through Fragment.instantiate by class name, with no arguments bundle.
     */
    public static CloudBackUpFragment newInstance (Context context) {
        return (CloudBackUpFragment) instantiate(context, CloudBackUpFragment.class.getCanonicalName());
    }

    private void unBindView () {
        actionBar = null;
        cloudProvidersBackupList = null;
        fragmentContainer = null;
    }

    @Override
    public boolean handleOnBackPressed() {
        return super.handleOnBackPressed();
    }

    public void initCloudBackupProvidersList() {

        if (fragmentContainer != null) {

            // Each call toggles the container. Showing it adds a CloudProviderFragment to the child
            // manager unless it already holds one (kept from an earlier view), and hiding it does
            // not remove that fragment.
            if (fragmentContainer.getVisibility() == View.GONE) {
                fragmentContainer.setVisibility(View.VISIBLE);

                // commitAllowingStateLoss lets this add go through even after the fragment state
                // has been saved. In that case the add is not part of the saved state.
                if (getChildFragmentManager().findFragmentById(R.id.fragment_gdrive_container) == null)
                    getChildFragmentManager().
                            beginTransaction().
                            add(R.id.fragment_gdrive_container, CloudProviderFragment.newInstance(getContext()),
                                    "CloudBackUpFragment").commitAllowingStateLoss();
            } else {
                fragmentContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_backup_fragment, container, false);

        bindView(view);
        initActionBar();
        cloudProvidersBackupList.setAdapter(new ListCloudBackupProvidersAdapter(getContext(), BackupProvidersEnum.values()));

        initCloudBackupProvidersList();

        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        unBindView();
    }
}
