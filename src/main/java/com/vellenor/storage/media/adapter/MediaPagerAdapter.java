/*
 * Supplies the photos, videos and files tabs to a ViewPager, creating each tab fragment by
 * position and giving the tab strip a custom view with the matching title. Titles are read once
 * from resources in the constructor and indexed by the same position constants.
 * getFragmentForPosition finds an already attached fragment through the tag format
 * FragmentPagerAdapter uses.
 */
package com.vellenor.storage.media.adapter;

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
import com.vellenor.storage.media.fragment.MediaFilesTabFragment;
import com.vellenor.storage.media.fragment.MediaPhotosTabFragment;
import com.vellenor.storage.media.fragment.MediaVideosTabFragment;
import com.vellenor.storage.media.fragment.TabFragment;

public class MediaPagerAdapter extends FragmentPagerAdapter implements
		PagerSlidingTabStrip.CustomTabProvider {
	private static final String TAG = MediaPagerAdapter.class
			.getCanonicalName();

	/**
	 * These positions index both getItem and titles, so they must stay within
	 * 0..COUNT_FRAGMENTS-1.
	 */
	public static final int MEDIA_PHOTOS_FRAGMENT_POSITION = 0;
	public static final int MEDIA_VIDEOS_FRAGMENT_POSITION = 1;
	public static final int MEDIA_FILES_FRAGMENT_POSITION = 2;
	public static final int COUNT_FRAGMENTS = 3;

	private final Context mContext;

	private String[] titles;

	private Resources resources;

	public MediaPagerAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);
		mContext = context;
		resources = mContext.getResources();
		titles = new String[] {
				resources.getString(R.string.text_title_tab_photos),
				resources.getString(R.string.text_title_tab_videos),
				resources.getString(R.string.text_title_tab_files) };
	}

	public static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	@Override
	public Fragment getItem(int position) {

		// A position outside the three constants returns null.
		TabFragment tabFragment = null;
		switch (position) {
		case MEDIA_PHOTOS_FRAGMENT_POSITION:
			tabFragment = MediaPhotosTabFragment.newInstance(mContext);
			break;
		case MEDIA_VIDEOS_FRAGMENT_POSITION:
			tabFragment = MediaVideosTabFragment.newInstance(mContext);
			break;

		case MEDIA_FILES_FRAGMENT_POSITION:
			tabFragment = MediaFilesTabFragment.newInstance(mContext);
			break;

		}

		return tabFragment;
	}

	@Override
	public int getCount() {
		return COUNT_FRAGMENTS;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE makes ViewPager treat every page as changed on each
		// notifyDataSetChanged and rebuild them.
		return POSITION_NONE;
	}

	@Override
	public View getCustomTabView(ViewGroup parent, int position) {
		View tab = LayoutInflater.from(mContext).inflate(
				R.layout.item_media_pager_tab, parent, false);
		TextView text_tab_title = (TextView) tab
				.findViewById(R.id.text_tab_title);
		text_tab_title.setText(titles[position]);
		return tab;
	}

	@Override
	public void tabSelected(View tab) {
		tab.setSelected(true);
	}

	@Override
	public void tabUnselected(View tab) {
		tab.setSelected(false);
	}

	@Nullable
	public Fragment getFragmentForPosition(ViewPager viewPager,
			FragmentManager fragmentManager, int position) {
		// getItemId defaults to the position, so the tag is the pager id plus position; the lookup
		// returns null until the pager has created that page.
		return fragmentManager.findFragmentByTag(makeFragmentName(
				viewPager.getId(), getItemId(position)));
	}

}
