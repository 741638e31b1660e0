/*
 * Fills the five view fields of AppsGridAdapter.ViewHolder from one grid cell view: each id is
 * looked up with findRequiredView, which fails when the id is absent from the layout, then
 * castView casts the view to the field's type. The quoted field name is the text ButterKnife puts
 * in its error message when the lookup or cast fails.
 */
package com.vellenor.ui.grid.apps;

import butterknife.ButterKnife;

import com.vellenor.R;

public class AppsGridAdapter$ViewHolder$$ViewBinder<T extends AppsGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.imageAppIcon = finder.castView(finder.findRequiredView(source, R.id.image_app_icon, "field 'imageAppIcon'"), R.id.image_app_icon, "field 'imageAppIcon'");
        target.imageAddApp = finder.castView(finder.findRequiredView(source, R.id.image_add_app, "field 'imageAddApp'"), R.id.image_add_app, "field 'imageAddApp'");
        target.textAppName = finder.castView(finder.findRequiredView(source, R.id.text_app_name, "field 'textAppName'"), R.id.text_app_name, "field 'textAppName'");
        target.layoutGridItem = finder.castView(finder.findRequiredView(source, R.id.layout_item_apps_grid, "field 'layoutGridItem'"), R.id.layout_item_apps_grid, "field 'layoutGridItem'");
        target.buttonAppClose = finder.castView(finder.findRequiredView(source, R.id.button_app_close, "field 'buttonAppClose'"), R.id.button_app_close, "field 'buttonAppClose'");
    }

    /**
     * Sets back to null exactly the fields bind filled, so the holder stops referencing the cell's
     * views.
     */
    public void unbind(final T target) {
        target.imageAppIcon = null;
        target.imageAddApp = null;
        target.textAppName = null;
        target.layoutGridItem = null;
        target.buttonAppClose = null;
    }

}
