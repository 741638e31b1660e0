/*
 * Supplies the three onboarding pages to a ViewPager, creating a new fragment for each position
 * and letting the caller change how many pages the pager reports. getFragmentForPosition rebuilds
 * the tag that FragmentPagerAdapter gives to the fragments it adds, so a page already attached can
 * be found in the FragmentManager. Because getItemPosition returns POSITION_NONE for every object,
 * each notifyDataSetChanged makes the pager drop and re-instantiate all its pages, which is how a
 * setCount change shows up.
 */
package com.vellenor.onboarding.view.pager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vellenor.onboarding.view.fragment.onBoarding.BaseTabFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabCodeFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabReadyFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabTutorialFragment;

public class OnBoardingNewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = OnBoardingNewPagerAdapter.class.getCanonicalName();

    private Context context;
    /**
     * Passed only to the code page's fragment.
     */
    private int countNumbersCode;

    public static final int COUNT_FRAGMENTS = 3;
    public static final int ON_BOARDING_HOW_TO_ACCESS_PHANTOM_FRAGMENT_POSITION = 0;
    public static final int ON_BOARDING_SET_CODE_FRAGMENT_POSITION = 1;
    public static final int ON_BOARDING_READY_TO_GO_FRAGMENT_POSITION = 2;

    /**
     * Starts at COUNT_FRAGMENTS. setCount changes only what getCount reports, so every position
     * below it must still be 0 to 2 for getItem to return a fragment.
     */
    private int currentCountFragment = COUNT_FRAGMENTS;

    /**
     * Same format FragmentPagerAdapter uses for its fragment tags; id comes from getItemId, which
     * by default equals the position.
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public OnBoardingNewPagerAdapter(Context context, FragmentManager fm, int countNumbersCode) {
        super(fm);
        this.context = context;
        this.countNumbersCode = countNumbersCode;
    }

    @Override
    public int getCount() {
        return currentCountFragment;
    }

    @Nullable
    public Fragment getFragmentForPosition(ViewPager container, FragmentManager fragmentManager, int position) {
        // Returns null when the pager has not yet added the fragment for that position.
        return fragmentManager.findFragmentByTag(makeFragmentName(container.getId(), getItemId(position)));
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than the three constants leaves this null.
        BaseTabFragment result = null;
        switch (position) {
            case ON_BOARDING_HOW_TO_ACCESS_PHANTOM_FRAGMENT_POSITION:
                result = TabTutorialFragment.newInstance(context);
                break;
            case ON_BOARDING_SET_CODE_FRAGMENT_POSITION:
                result = TabCodeFragment.newInstance(context, countNumbersCode);
                break;
            case ON_BOARDING_READY_TO_GO_FRAGMENT_POSITION:
                result = TabReadyFragment.newInstance(context);
                break;
        }
        return result;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The pager sees the new count only after notifyDataSetChanged is called on this adapter.
     */
    public void setCount(int count) {
        currentCountFragment = count;
    }
}
