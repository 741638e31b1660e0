package com.vellenor.ui.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.ui.dashboard.mvp.view.adapter.DashboardPagerAdapter;
import com.vellenor.ui.fragment.apps.AppsTabGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the apps grid, rows × columns apps each. There is always one page more than the full
 * pages, so a free slot to add an app is always there.
 */
public class AppsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<AppEntity> appsListEntity;
    private final int rows;
    private final int columns;

    public AppsPagerAdapter(FragmentManager fragmentManager, Context context, List<AppEntity> appsListEntity, int rows, int columns) {
        super(fragmentManager);
        this.context = context;
        this.appsListEntity = appsListEntity;
        this.rows = rows;
        this.columns = columns;
    }

    public List<AppEntity> getAppsListEntity() {
        return appsListEntity;
    }

    @Override
    public int getCount() {
        return appsListEntity.size() / (rows * columns) + 1;
    }

    @Override
    public Fragment getItem(int position) {
        int perPage = rows * columns;
        int start = Math.min(position * perPage, appsListEntity.size());
        int end = Math.min(start + perPage, appsListEntity.size());
        List<AppEntity> pageApps = new ArrayList<>(appsListEntity.subList(start, end));
        return AppsTabGridFragment.newInstance(context, rows, columns, pageApps, position);
    }

    /**
     * The page the pager has already attached at this position, or null.
     */
    @Nullable
    public Fragment getFragmentForPosition(ViewPager view, FragmentManager fragmentManager, int forPosition) {
        return fragmentManager.findFragmentByTag(DashboardPagerAdapter.makeFragmentName(view.getId(), getItemId(forPosition)));
    }
}
