/*
 * Shows one page of the apps grid and reacts to taps on it. newInstance packs rows, columns, apps
 * and the page number into the arguments; onCreateView reads them back and builds a grid adapter
 * from the controller's page items. A tap on an empty slot opens the app directory, and a tap on
 * an app opens its URL in the web app screen. When blocked apps exist, an explicit content dialog
 * comes first. A long press enters delete mode, and bus events redraw the grid or leave delete
 * mode.
 */
package com.vellenor.ui.fragment.apps;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.bl.apps.AppsBl;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.entitys.apps.AppAbstractEntity;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.AppEntityType;
import com.vellenor.common.event.apps.BackDeleteEvent;
import com.vellenor.common.event.apps.DeleteAppEvent;
import com.vellenor.common.event.apps.PagerAdapterAppUpdateEvent;
import com.vellenor.common.event.apps.ScaleNumEvent;
import com.vellenor.common.event.common.ui.fragment.ChangeMainFragmentEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.fragment.BasePagerItemFragment;
import com.vellenor.common.communication.Communicator;
import com.vellenor.ui.grid.apps.AppsGridAdapter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppsTabGridFragment extends BasePagerItemFragment{
    private static final String LOG_TAG = AppsTabGridFragment.class.getCanonicalName();

    private static final String ROWS_KEY = "ROWS_KEY";
    private static final String COLUMNS_KEY = "COLUMNS_KEY";
    private static final String APPS_ENTITY_LIST_KEY = "APPS_ENTITY_LIST_KEY";
    private static final String NUM_FRAGMENT = "NUM_FRAGMENT";
    private int rows;
    private int columns;
    private int numFragment;
    private List<AppEntity> appEntityList;

    @Bind(R.id.grid_apps)
    protected GridView gridApps;

    /**
     * Only two types lead anywhere: EMPTY opens the app directory and NON_EMPTY opens the app; any
     * other value falls through the switch and does nothing.
     */
    private void checkAppType(AppAbstractEntity app) {
        AppEntityType type = app.getType();
        switch (type) {
            case EMPTY:
                Communicator.logScreen(getContext(), "discovery_app_fragment");
                showAppDiscoveryFragment();
                break;
            case NON_EMPTY:
                showAppScreen(app);
                break;
        }
    }

    private void initAdapter() {
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        // The adapter gets the same rows, columns and page number as the controller call, and
        // setNumColumns uses the same column count, so the grid's shape follows the arguments.
        List<AppAbstractEntity> pageItems =  appsController.checkAddEmptyApps(appEntityList, rows, columns);
        gridApps.setAdapter(new AppsGridAdapter(getActivity(), pageItems,rows, columns, numFragment));
        gridApps.setNumColumns(columns);
    }

    public static AppsTabGridFragment newInstance(Context context, int rows, int columns, List<AppEntity> appEntities, int numFragment){
        final String CLASS_NAME = AppsTabGridFragment.class.getCanonicalName();
        Bundle arguments;

        arguments = new Bundle();
        arguments.putInt(ROWS_KEY, rows);
        arguments.putInt(COLUMNS_KEY, columns);
        // The list is stored as a Serializable, so the caller must pass a list type that
        // implements it or this cast throws ClassCastException.
        arguments.putSerializable(APPS_ENTITY_LIST_KEY, (Serializable) appEntities);
        arguments.putInt(NUM_FRAGMENT, numFragment);

        return (AppsTabGridFragment) instantiate(context, CLASS_NAME, arguments);
    }

    @OnItemClick(R.id.grid_apps)
    protected void gridAppListItemClick(int clickedIndex) {
        AppsGridAdapter adapter = (AppsGridAdapter)gridApps.getAdapter();
        final AppAbstractEntity app = adapter.getItem(clickedIndex);
        final AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        // The gate applies only to a tap on an empty slot while blocked apps exist and the user
        // isn't already marked under age; every other tap goes straight to checkAppType.
        if (app.getType() == AppEntityType.EMPTY && AppsBl.hasBlockedApps() && !appsController.isUserUnderAge()) {
            DialogType.EXPLICIT_CONTENT.startDialog(getActivity(), new AbstractDialogCallbacks() {
                @Override
                public MaterialDialog.SingleButtonCallback getPosCallback() {
                    return new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Accepting unblocks the apps and stores a fresh potential list in the
                            // controller before the tapped item is handled.
                            AppsBl.unblockedApps();
                            appsController.setPotentialAppsList(AppsBl.getPotentialApps());
                            checkAppType(app);
                            dialog.dismiss();
                        }
                    };
                }

                @Override
                public MaterialDialog.SingleButtonCallback getNegCallback() {
                    return new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Declining marks the user under age, which makes the condition above
                            // skip this dialog on later taps, and the tapped item is still
                            // handled.
                            appsController.setUserUnderAge(true);
                            checkAppType(app);
                            dialog.dismiss();
                        }
                    };
                }

                @Override
                public DialogInterface.OnDismissListener getDismissListener() {
                    return null;
                }

                @Override
                public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                    return null;
                }
            });

        } else {
            checkAppType(app);
        }
    }

    @OnItemLongClick(R.id.grid_apps)
    protected boolean gridAppListItemLongClick(int clickedIndex)
    {
        // Enters delete mode in the shared controller and posts DeleteAppEvent so subscribed grids
        // redraw; returning true consumes the long press.
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        appsController.setIsDeleteMode(true);
        Bus.post(new DeleteAppEvent());
        Communicator.logScreen(getContext(), "delete_app");

        return true;
    }

    private void showAppScreen(AppAbstractEntity appAbstractEntity) {
        Communicator.logScreen(getContext(), "open_app");
        // The cast holds only for AppEntity items; checkAppType sends only NON_EMPTY items here.
        AppEntity app = (AppEntity) appAbstractEntity;
        String url = app.getUrl();
        // The app opens in the browser, as the dashboard's web apps do.
        Bundle uiArgs = new Bundle();
        uiArgs.putString("START_URL_KEY", url);
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.WEB_APP, uiArgs));
    }

    private void showAppDiscoveryFragment() {
        showFragment(AppsDirectoryFragment.newInstance(getContext()), Anim.RIGHT_TO_LEFT);
    }

    private void showFragment(BaseFragment aDestinationFragment, Anim anim) {
        Bus.post(new ChangeMainFragmentEvent(aDestinationFragment, true, anim));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_apps_tab_grid, container, false);
        ButterKnife.bind(this, res);
        Bundle arguments = getArguments();
        // These values are put there by newInstance; a missing int key reads as 0.
        rows = arguments.getInt(ROWS_KEY);
        columns = arguments.getInt(COLUMNS_KEY);
        numFragment = arguments.getInt(NUM_FRAGMENT);
        appEntityList = (List<AppEntity>) arguments.getSerializable(APPS_ENTITY_LIST_KEY);

        initAdapter();
        return res;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onEvent(BackDeleteEvent aEvent) {
        // Posted on back during delete mode; clearing the shared flag and redrawing returns this
        // page to normal display.
        super.onEvent(aEvent);
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        appsController.setIsDeleteMode(false);
        AppsGridAdapter adapter = (AppsGridAdapter) gridApps.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(DeleteAppEvent aEvent) {
        super.onEvent(aEvent);
        // Redraws so the items reflect the delete mode set by the long press.
        AppsGridAdapter adapter = (AppsGridAdapter) gridApps.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ScaleNumEvent aEvent) {
        // After redrawing, PagerAdapterAppUpdateEvent asks the hosting pager to refresh its
        // adapter too, so the page set follows the same change.
        super.onEvent(aEvent);
        AppsGridAdapter adapter = (AppsGridAdapter) gridApps.getAdapter();
        adapter.notifyDataSetChanged();
        Bus.post(new PagerAdapterAppUpdateEvent());
    }

    @Override
    public boolean handleOnBackPressed() {
        // Back is consumed only in delete mode, where it posts BackDeleteEvent to the subscribed
        // grids; otherwise false lets the press go elsewhere.
        boolean res = false;
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        if (appsController.isDeleteMode()) {
            Bus.post(new BackDeleteEvent());
            res = true;
        }

        return res;
    }
}
