/*
 * Lists the potential app categories held by AppsControllerSingleton in a RecyclerView, filters
 * that list on search queries, and opens an app when a ShowAppDirectoryAppDetails event arrives.
 * onCreateView binds the RecyclerView and then builds its adapter and layout manager.
 * performSearch hands the query to the adapter's filter. The details event logs a screen view and
 * posts a Bus event that switches the main UI to the web-app state with the app's URL.
 */
package com.vellenor.ui.fragment.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.entitys.apps.AppAbstractEntity;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.event.apps.PagerAdapterAppUpdateEvent;
import com.vellenor.common.event.apps.ShowAppDirectoryAppDetails;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.common.ui.fragment.ChangeMainFragmentEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.interfaces.ISearchable;
import com.vellenor.common.communication.Communicator;
import com.vellenor.ui.layout.WrapContentLinearLayoutManager;
import com.vellenor.ui.list.AppsPotentialCategoryListAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppsDirectoryContentFragment extends BaseFragment implements ISearchable {

    private static final String LOG_TAG = AppsDirectoryContentFragment.class.getCanonicalName();

    @Bind(R.id.list_apps_directory)
    protected RecyclerView categoriesListView;

    private void initAdapter() {
        // getInstance loads installed and potential apps on its first call, so the first use here
        // does that loading on the thread running onCreateView.
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        Context currentContext = getContext();

        List<PotentialAppCategoryEntity> potentialAppsList = appsController.getPotentialAppsList();
        // The adapter receives the controller's own list reference, so it shows the same category
        // objects the singleton holds.
        AppsPotentialCategoryListAdapter adapter = new AppsPotentialCategoryListAdapter(currentContext, potentialAppsList);
        categoriesListView.setAdapter(adapter);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(currentContext);
        categoriesListView.setLayoutManager(layoutManager);
        // setHasFixedSize(false) lets the RecyclerView's size follow its content, which changes as
        // filtering changes the item count.
        categoriesListView.setHasFixedSize(false);
    }

    public static AppsDirectoryContentFragment newInstance(Context context) {
        return (AppsDirectoryContentFragment) instantiate(context, AppsDirectoryContentFragment.class.getCanonicalName());
    }

    private void showAppScreen(AppAbstractEntity app) {
        Communicator.logScreen(getContext(), "open_app");
        // The item must be an AppEntity, or this cast throws ClassCastException.
        AppEntity appEntity = (AppEntity) app;
        // The app opens in the browser, as the dashboard's web apps do.
        Bundle uiArgs = new Bundle();
        // The URL goes under START_URL_KEY with the WEB_APP state, the same key UpdateFragment
        // uses with the BROWSER state.
        uiArgs.putString("START_URL_KEY", appEntity.getUrl());
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.WEB_APP, uiArgs));
    }

    private void showFragment(BaseFragment fragment, Anim animation) {
        ChangeMainFragmentEvent changeMainFragmentEvent =
                new ChangeMainFragmentEvent(fragment, true, animation);
        Bus.post(changeMainFragmentEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_apps_directory, container, false);

        // Binding must precede initAdapter, which uses categoriesListView.
        ButterKnife.bind(this, view);

        initAdapter();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    /**
     * This handler only forwards PagerAdapterAppUpdateEvent to BaseFragment's onEvent.
     */
    @Subscribe
    public void onEvent(PagerAdapterAppUpdateEvent event) {
        super.onEvent(event);
    }

    @Subscribe
    public void onEvent(ShowAppDirectoryAppDetails appsDirectoryAppDetailsEvent) {
        showAppScreen(appsDirectoryAppDetailsEvent.getItem());
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void performSearch(String query) {
        // The list view is null before binding and after unbind, and the adapter is null before
        // initAdapter. In those cases a search is ignored rather than throwing.
        if (categoriesListView != null) {
            AppsPotentialCategoryListAdapter adapter = (AppsPotentialCategoryListAdapter) categoriesListView.getAdapter();
            if (adapter != null) {
                // Android's Filter runs the filtering off the main thread and publishes the result
                // back on it, so the list updates after this call returns.
                adapter.getFilter().filter(query);
            }
        }
    }
}
