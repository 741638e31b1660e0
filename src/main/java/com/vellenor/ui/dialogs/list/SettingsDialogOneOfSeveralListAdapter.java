/*
 * Shows a fixed array of strings as the rows of a list dialog, one spinner_item row per string,
 * and uses each row's position as its item id.
 */
package com.vellenor.ui.dialogs.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellenor.R;

/**
 * Adapter for the settings one-of-several dialog: one text row per choice.
 */
public class SettingsDialogOneOfSeveralListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] items;

    public SettingsDialogOneOfSeveralListAdapter(Context context, String[] items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast below needs spinner_item's root view to be a TextView; a recycled row is kept
        // as it is and only its text is replaced.
        if (convertView == null) {
            // Inflating with parent and false takes the list's layout params without attaching the
            // row, because the list adds the returned view itself.
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
