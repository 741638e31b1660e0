/*
 * Hosts a swipeable set of app grid pages with a dot indicator. When the view is created, it binds
 * its views, turns off delete mode in the shared apps controller and builds the pager adapter.
 * Each page is sized in columns and rows from the screen's pixels and the grid item dimensions.
 * Back presses go first to the base container and then to the page now showing. App update events
 * refresh the adapter, and selecting this pager loads apps when the controller's potential list is
 * empty.
 */
package com.vellenor.ui.fragment.apps;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.event.apps.PagerAdapterAppUpdateEvent;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.fragment.BasePagerContainerFragment;
import com.vellenor.common.ui.view.MyCircleIndicator;
import com.vellenor.ui.viewpager.AppsPagerAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppsPagerFragment extends BasePagerContainerFragment {
    private static final String LOG_TAG = AppsPagerFragment.class.getCanonicalName();

    @Bind(R.id.pager_apps)
    protected ViewPager viewPager;

    @Bind(R.id.indicator_pager)
    protected MyCircleIndicator indicatorPager;

    private int columns;
    private int rows;

    public static AppsPagerFragment newInstance(Context context) {
        String className = AppsPagerFragment.class.getCanonicalName();
        AppsPagerFragment fragment = (AppsPagerFragment) BaseFragment.instantiate(context, className);
        fragment.initPagerHack(R.id.pager_apps, R.id.layout_hack_pager_apps);
        return fragment;
    }

    /**
     * Asks the adapter for the page fragment at the pager's current position, using the child
     * fragment manager; the back handler checks the result for null.
     */
    private BaseFragment retrieveCurrentFragment() {
        int currentItem;
        AppsPagerAdapter adapter;
        FragmentManager fragmentManager;

        adapter = (AppsPagerAdapter) viewPager.getAdapter();
        fragmentManager = getChildFragmentManager();
        currentItem = viewPager.getCurrentItem();

        return (BaseFragment) adapter.getFragmentForPosition(viewPager, fragmentManager, currentItem);
    }

    @Override
    public boolean handleOnBackPressed() {
        // The base container gets the first chance at the press; only when it doesn't consume it
        // is the press forwarded to the visible page, so a page in delete mode can leave that mode
        // on back.
        boolean res = super.handleOnBackPressed();
        if (!res) {
            BaseFragment current = retrieveCurrentFragment();
            if (current != null) {
                res = current.handleOnBackPressed();
            }
        }

        return res;
    }

    public void initPagerAdapter() {
        final Activity activity = getActivity();
        FragmentManager fragmentManager = getChildFragmentManager();
        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();
        List<AppEntity> appList = appsController.getAppsList();

        Resources res = activity.getResources();
        int iconWidth = Math.round(res.getDimension(R.dimen.layout_apps_grid_item_width_in_dp));
        int iconHeight = Math.round(res.getDimension(R.dimen.layout_apps_grid_item_height_in_dp));

        // A zero dimension falls back to 5 so the divisions below never divide by zero.
        iconWidth = (iconWidth == 0) ? 5 : iconWidth;
        iconHeight = (iconHeight == 0) ? 5 : iconHeight;

        DisplayMetrics dm = res.getDisplayMetrics();
        int width = dm.widthPixels;
        // Usable height is the screen height minus the indicator's height and its top and bottom
        // margins, e.g. 1920 - 40 - 10 - 10 = 1860 pixels.
        int height = dm.heightPixels
                - Math.round(res.getDimension(R.dimen.layout_apps_pager_indicator_height_in_dp))
                - Math.round(res.getDimension(R.dimen.layout_apps_pager_indicator_margin_top_in_dp))
                - Math.round(res.getDimension(R.dimen.layout_apps_pager_indicator_margin_bottom_in_dp));

        // Integer division drops any remainder: a 1080 px width with 200 px items gives 5 columns,
        // and 1860 / 250 gives 7 rows.
        columns = width / iconWidth;
        rows = height / iconHeight;

        Log.w(LOG_TAG, String.format("columns = %d, %d/%d rows = %d, %d/%d", columns, width, iconWidth, rows, height, iconHeight));

        viewPager.setAdapter(new AppsPagerAdapter(fragmentManager, activity, appList, rows, columns));
        indicatorPager.setViewPager(viewPager);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_apps_pager, container, false);
        ButterKnife.bind(this, res);
        // Delete mode is shared state in the controller, so each new pager view clears it before
        // any page is built.
        AppsControllerSingleton.getInstance().setIsDeleteMode(false);
        initPagerAdapter();
        return res;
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onEvent(PagerAdapterAppUpdateEvent aEvent) {
        // A grid page posts this after handling its ScaleNumEvent; refreshing the pager adapter
        // makes the pager recompute its pages.
        super.onEvent(aEvent);

        PagerAdapter adapter = viewPager.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(BaseEvent aEvent) {
        super.onEvent(aEvent);
    }

    /**
     * Works in two checks. If the potential list is empty, apps are loaded and the controller's
     * app list is appended to the adapter's own list before refreshing. If the list is still empty
     * after loading, the apps loading dialog is shown.
     */
    public void onPageSelected() {

        AppsControllerSingleton appsController = AppsControllerSingleton.getInstance();

        if (appsController.getPotentialAppsList().size() == 0) {
            appsController.loadApps();
            AppsPagerAdapter adapter = (AppsPagerAdapter) viewPager.getAdapter();
            adapter.getAppsListEntity().addAll(appsController.getAppsList());
            adapter.notifyDataSetChanged();
        }

        if (appsController.getPotentialAppsList().size() == 0) {
            DialogType.APPS_LOADING.startDialog(getActivity());
        }

    }

}
