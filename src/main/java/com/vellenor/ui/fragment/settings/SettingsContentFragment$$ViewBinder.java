package com.vellenor.ui.fragment.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.vellenor.R;

/**
 * Binds the required layout_settings view to the fragment field, and clears the field again on
 * unbind.
 */
public class SettingsContentFragment$$ViewBinder<T extends com.vellenor.ui.fragment.settings.SettingsContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_settings, "field 'layoutSettings'");
    target.layoutSettings = finder.castView(view, R.id.layout_settings, "field 'layoutSettings'");
  }

  @Override public void unbind(T target) {
    target.layoutSettings = null;
  }
}
