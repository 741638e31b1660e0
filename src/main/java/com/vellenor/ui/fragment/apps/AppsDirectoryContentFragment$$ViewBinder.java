/*
 * Binds AppsDirectoryContentFragment's categoriesListView field to the RecyclerView with id
 * list_apps_directory, failing if the layout lacks it, and clears the field again on unbind.
 */
package com.vellenor.ui.fragment.apps;

import android.view.View;

import butterknife.ButterKnife;

import com.vellenor.R;

public class AppsDirectoryContentFragment$$ViewBinder<T extends AppsDirectoryContentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_apps_directory, "field 'categoriesListView'");
        target.categoriesListView = finder.castView(view, R.id.list_apps_directory, "field 'categoriesListView'");
    }

    @Override
    public void unbind(T target) {
        target.categoriesListView = null;
    }
}
