/*
 * Wires an AppsOffersDialogListAdapter.ViewHolder to its row view. bind looks up the icon and text
 * views by id, failing if either is absent, and casts them into the holder's fields. unbind clears
 * both fields so the holder no longer references the views.
 */
package com.vellenor.ui.dialogs.list;

import android.view.View;

import butterknife.ButterKnife;

import com.vellenor.R;

public class AppsOffersDialogListAdapter$ViewHolder$$ViewBinder<T extends AppsOffersDialogListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_app_icon, "field 'appIcon'");
        target.appIcon = finder.castView(view, R.id.image_app_icon, "field 'appIcon'");
        view = finder.findRequiredView(source, R.id.text_dialog_item, "field 'textView'");
        target.textView = finder.castView(view, R.id.text_dialog_item, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.appIcon = null;
        target.textView = null;
    }
}
