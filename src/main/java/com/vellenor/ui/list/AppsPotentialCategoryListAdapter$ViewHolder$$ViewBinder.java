package com.vellenor.ui.list;

import butterknife.ButterKnife;

import com.vellenor.R;

/**
 * Данный класс служит для внедрения элементов View в модель данных
 * (то есть, требуется только для того, чтобы построить отношения между
 * 		графическими элементами и элементами своей модели)
 */
public class AppsPotentialCategoryListAdapter$ViewHolder$$ViewBinder<T extends AppsPotentialCategoryListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Fills both fields from the row view by id. A missing id makes findRequiredView fail, so
     * item_apps_potential_category must keep both.
     */
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.listHorizontalApps = finder.castView(finder.findRequiredView(source, R.id.list_horizontal_apps, "field 'listHorizontalApps'"), R.id.list_horizontal_apps, "field 'listHorizontalApps'");
        target.textCategoryTitle = finder.castView(finder.findRequiredView(source, R.id.text_apps_potential_category_title, "field 'textCategoryTitle'"), R.id.text_apps_potential_category_title, "field 'textCategoryTitle'");
    }

    /**
     * Clears both fields so the holder drops its view references.
     */
    public void unbind(final T target) {
        target.listHorizontalApps = null;
        target.textCategoryTitle = null;
    }
}
