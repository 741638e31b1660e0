/*
 * Supplies the dashboard ViewPager with a fixed number of page fragments and lets callers find the
 * fragment already attached for a page. The lookup rebuilds the tag that the support
 * FragmentPagerAdapter gives the fragments it adds, then asks a fragment manager for it.
 */
package com.vellenor.ui.dashboard.mvp.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardPageItemFragment;

public class DashboardPagerAdapter extends FragmentPagerAdapter {

    /**
     * For a pager with view id 7 and item id 0 this gives "android:switcher:7:0"; the format must
     * match the one FragmentPagerAdapter uses, or lookups find nothing.
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private Context context;
    private int pageNumbers;

    public DashboardPagerAdapter(FragmentManager fragmentManager, Context context, int pageNumbers) {
        super(fragmentManager);
        this.context = context;
        this.pageNumbers = pageNumbers;
    }

    @Override
    public int getCount() {
        return pageNumbers;
    }

    @Override
    public Fragment getItem(int position) {
        return DashboardPageItemFragment.newInstance(context, position);
    }

    /**
     * Looks up the fragment the pager has already attached for the given position.
     */
    @Nullable
    public Fragment getFragmentForPosition(final ViewPager view,
                                           final FragmentManager fragmentManager,
                                           final int forPosition) {
        // The item id is the position unless getItemId is overridden, so position 0 gives a tag
        // ending in ":0"; the result is null when no fragment has been added for that position in
        // the given manager.
        final int viewId = view.getId();
        final long id = getItemId(forPosition);
        final String fragmentName = makeFragmentName(viewId, id);
        return fragmentManager.findFragmentByTag(fragmentName);
    }
}
