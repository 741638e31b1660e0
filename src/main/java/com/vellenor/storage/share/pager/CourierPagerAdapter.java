/*
 * Supplies the courier ViewPager with two tabs: position 0 creates a fresh sent-files fragment and
 * position 1 a fresh received-files fragment, each through its own newInstance factory. Tab titles
 * are read from string resources once, in the constructor, and reused by both getPageTitle and the
 * custom tab views that PagerSlidingTabStrip inflates. The strip calls tabSelected and
 * tabUnselected to toggle those views' selected state. getFragmentForPosition finds a fragment
 * already attached for a position by rebuilding the tag the pager used for it.
 */
package com.vellenor.storage.share.pager;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.vellenor.storage.R;
import com.vellenor.storage.share.view.CourierReceivedTabFragment;
import com.vellenor.storage.share.view.CourierSentTabFragment;
import com.vellenor.storage.share.view.TabFragment;

public class CourierPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Positions index both the titles array and the getItem switch, so each value must stay below
     * COUNT_FRAGMENTS.
     */
    public static final int COURIER_SENT_FRAGMENT_POSITION = 0;
    public static final int COURIER_RECEIVED_FRAGMENT_POSITION = 1;

    public static final int COUNT_FRAGMENTS = 2;

    private static final String TAG = CourierPagerAdapter.class.getCanonicalName();

    private final Context context;
    private Resources resources;
    private String[] titles;

    public CourierPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
        this.resources = context.getResources();

        String receivedTitle = resources.getString(R.string.text_title_tab_received);

        // Array order must match the position constants: index 0 is the sent title and index 1 the
        // received title.
        titles = new String[]{resources.getString(R.string.text_title_tab_sent), receivedTitle};
    }

    /**
     * Builds the "android:switcher:<viewId>:<index>" tag that FragmentPagerAdapter gives the
     * fragments it adds; for example, pager id 7 and index 1 give "android:switcher:7:1".
     */
    public static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public int getCount() {
        return COUNT_FRAGMENTS;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to parent; the tab strip adds the returned view itself.
        final View customTabView = inflater.inflate(R.layout.item_courier_pager_tab, parent, false);

        final TextView titleTextView = customTabView.findViewById(R.id.text_tab_title);

        titleTextView.setText(titles[position]);

        return customTabView;
    }

    @Nullable
    public Fragment getFragmentForPosition(ViewPager pager, FragmentManager fragmentManager, int position) {
        // getItemId is not overridden, so it returns the position, and the tag matches the
        // adapter's own; the result is null until the pager has instantiated that page.
        return fragmentManager.findFragmentByTag(makeFragmentName(pager.getId(), getItemId(position)));
    }

    @Override
    public Fragment getItem(int position) {

        TabFragment tabFragment = null;

        switch (position) {
            case COURIER_SENT_FRAGMENT_POSITION:
                tabFragment = CourierSentTabFragment.newInstance(context);
                break;
            case COURIER_RECEIVED_FRAGMENT_POSITION:
                tabFragment = CourierReceivedTabFragment.newInstance(context);
                break;
        }
        // Any position other than the two constants falls through the switch and returns null.
        return tabFragment;
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
        // runs, so it detaches each page and asks for it again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void tabSelected(View tabView) {
        tabView.setSelected(true);
    }

    @Override
    public void tabUnselected(View tabView) {
        tabView.setSelected(false);
    }
}
