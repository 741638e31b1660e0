/*
 * Base list adapter for subclasses that supply getView, holding the context, an inflater and the
 * backing list by reference.
 */
package com.vellenor.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseNewUIAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> storage;

    public BaseNewUIAdapter(Context context, List<T> storage)
    {
        this.context = context;
        this.storage = storage;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return storage.size();
    }

    @Override
    public T getItem(int i)
    {
        return storage.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, so an item's id changes when items before it are removed or
        // moved.
        return i;
    }
}
