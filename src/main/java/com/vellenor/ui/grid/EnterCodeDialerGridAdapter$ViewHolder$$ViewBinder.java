/*
 * A ButterKnife view binder that fills a grid cell ViewHolder's two TextViews from its item view
 * and clears them on unbind.
 */
package com.vellenor.ui.grid;

import butterknife.ButterKnife;

import com.vellenor.R;

public class EnterCodeDialerGridAdapter$ViewHolder$$ViewBinder<T extends EnterCodeDialerGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Both views are required: a missing id or the wrong view type fails during binding, with the
     * field name in the message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.textSymbol = finder.castView(finder.findRequiredView(source, R.id.text_symbol, "field 'textSymbol'"), R.id.text_symbol, "field 'textSymbol'");
        target.textSubSymbol = finder.castView(finder.findRequiredView(source, R.id.text_sub_symbol, "field 'textSubSymbol'"), R.id.text_sub_symbol, "field 'textSubSymbol'");
    }

    /**
     * Setting the fields to null releases the views held by the holder.
     */
    @Override public void unbind(T target) {
        target.textSymbol = null;
        target.textSubSymbol = null;
    }
}
