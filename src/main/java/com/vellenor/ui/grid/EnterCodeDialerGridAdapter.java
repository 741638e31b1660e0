/*
 * Backs a dialer-style grid for entering a code, using a fixed table of twelve keys. Each key has
 * a main symbol and a letter subtitle. getView inflates a cell or reuses a recycled one, keeps a
 * ButterKnife-bound ViewHolder in the view's tag, and fillingView writes the key's symbol and
 * letters into it. Position doubles as the item id.
 */
package com.vellenor.ui.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.entitys.ItemEnterCodeDialer;

public class EnterCodeDialerGridAdapter extends BaseAdapter {

    /**
     * LayoutInflater component is used for creating new views
     */
    private final LayoutInflater inflater;

    /**
     * Context this LayoutInflater arrives from
     */
    private final Context context;

    /**
     * Constructor to set the local context, which provides an interface
     * to access available resources within the application
     *
     * @param context      - local context, which provides an interface to access available
     *                     resources within the application
     */
    public EnterCodeDialerGridAdapter (Context context) {
        this.context = context;
        inflater     = LayoutInflater.from(context);
    }

    /**
     * Keys are in keypad reading order, so position 0 is "1" and position 10 is "0" with "+". The
     * letter text is empty where no letters apply.
     */
    private ItemEnterCodeDialer[] itemEnterCodeDialers = {
            new ItemEnterCodeDialer("1", ""),
            new ItemEnterCodeDialer("2", "ABC"),
            new ItemEnterCodeDialer("3", "DEF"),
            new ItemEnterCodeDialer("4", "GHI"),
            new ItemEnterCodeDialer("5", "JKL"),
            new ItemEnterCodeDialer("6", "MNO"),
            new ItemEnterCodeDialer("7", "PQRS"),
            new ItemEnterCodeDialer("8", "TUV"),
            new ItemEnterCodeDialer("9", "WXYZ"),
            new ItemEnterCodeDialer("*", ""),
            new ItemEnterCodeDialer("0", "+"),
            new ItemEnterCodeDialer("#", "")
    };

    @Override
    public int getCount() {
        return itemEnterCodeDialers.length;
    }

    @Override
    public Object getItem(int position) {
        return itemEnterCodeDialers[position];
    }

    @Override
    public long getItemId(int position) {
        // The table never changes, so the position is a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets its holder stored as the tag; a recycled cell's tag is read back, so
        // views are bound once per cell rather than once per call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_enter_code_dialer_symbol, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        fillingView(holder, position);

        return convertView;
    }

    /**
     * The position must be within 0 to 11, because getItem indexes the array directly.
     */
    private void fillingView(ViewHolder holder, int position) {
        ItemEnterCodeDialer item = (ItemEnterCodeDialer)getItem(position);
        String number      = item.getNumber();
        String letters     = item.getLetters();

        holder.textSymbol.setText(number);
        holder.textSubSymbol.setText(letters);
    }

    /**
     * Caches a cell's two TextViews; the ButterKnife binder sets them, so the fields cannot be
     * private.
     */
    static class ViewHolder {

        @Bind(R.id.text_symbol)
        protected TextView textSymbol;

        @Bind(R.id.text_sub_symbol)
        protected TextView textSubSymbol;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
