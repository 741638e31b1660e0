/*
 * Connects the pager fragment's two view fields to views in its inflated layout. bind looks up
 * each id in the source view, casts it and stores it on the target. unbind clears both fields so
 * the fragment stops holding views once its layout is torn down.
 */
package com.vellenor.ui.fragment.apps;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.ui.view.MyCircleIndicator;

public class AppsPagerFragment$$ViewBinder<T extends AppsPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_apps, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager_apps, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator_pager, "field 'indicatorPager'");
    target.indicatorPager = finder.castView(view, R.id.indicator_pager, "field 'indicatorPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicatorPager = null;
  }
}
