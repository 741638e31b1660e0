/*
 * Fills the five view fields of AppsPotentialListAdapter.ViewHolder from one app row view: each id
 * is looked up with findRequiredView, which fails when the id is absent from the row layout, then
 * castView casts the view to the field's type. The quoted field name is the text ButterKnife uses
 * in its error message.
 */
package com.vellenor.ui.list;

import butterknife.ButterKnife;

import com.vellenor.R;

public class AppsPotentialListAdapter$ViewHolder$$ViewBinder<T extends AppsPotentialListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.layoutAppIcon = finder.castView(finder.findRequiredView(source, R.id.layout_app_icon, "field 'layoutAppIcon'"), R.id.layout_app_icon, "field 'layoutAppIcon'");
        target.textAppName = finder.castView(finder.findRequiredView(source, R.id.text_app_name, "field 'textAppName'"), R.id.text_app_name, "field 'textAppName'");
        target.textAppPrice = finder.castView(finder.findRequiredView(source, R.id.text_app_price, "field 'textAppPrice'"), R.id.text_app_price, "field 'textAppPrice'");
        target.textAppStatus = finder.castView(finder.findRequiredView(source, R.id.text_app_status, "field 'textAppStatus'"), R.id.text_app_status, "field 'textAppStatus'");
        target.imageAppIcon = finder.castView(finder.findRequiredView(source, R.id.image_app_icon, "field 'imageAppIcon'"), R.id.image_app_icon, "field 'imageAppIcon'");
    }

    /**
     * Sets back to null every field bind filled, so the holder drops its references to the row's
     * views.
     */
    public void unbind(final T target) {
        target.layoutAppIcon = null;
        target.textAppName = null;
        target.textAppPrice = null;
        target.textAppStatus = null;
        target.imageAppIcon = null;
    }
}
