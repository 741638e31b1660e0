/*
 * Connects the grid fragment's grid view and its item taps. bind looks up the grid by id, stores
 * it on the target, and installs click and long-click listeners that pass only the item position
 * to the fragment's handlers. unbind clears the field.
 */
package com.vellenor.ui.fragment.apps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.vellenor.R;

public class AppsTabGridFragment$$ViewBinder<T extends AppsTabGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and both handler methods; it is used in the error raised
    // when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.grid_apps, "field 'gridApps', method 'gridAppListItemClick', and method 'gridAppListItemLongClick'");
    target.gridApps = finder.castView(view, R.id.grid_apps, "field 'gridApps'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.gridAppListItemClick(position);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Returning the handler's result lets it consume the long press; the fragment returns
          // true, so no item click follows.
          return target.gridAppListItemLongClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    target.gridApps = null;
  }
}
