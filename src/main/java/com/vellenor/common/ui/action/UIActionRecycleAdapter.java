/*
 * Binds a list of icon actions to ImageButton rows in a RecyclerView. Each bind asks the item for
 * its drawable and sets a click listener that runs the item's action; for toggle items the
 * drawable is rebuilt right after, because the action flips the toggle and so its icon. The list
 * is held by reference and replaced whole through setItems.
 */
package com.vellenor.common.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.vellenor.common.R;

import java.util.ArrayList;
import java.util.List;

public class UIActionRecycleAdapter extends RecyclerView.Adapter<UIActionRecycleAdapter.ViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the one-argument constructor gives zero rows until setItems is called.
     */
    private List<IUIActionButtonWithIcon> items = new ArrayList<>();

    public UIActionRecycleAdapter(Context context)
    {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public UIActionRecycleAdapter(Context context, List<IUIActionButtonWithIcon> items)
    {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position)
    {
        final IUIActionButtonWithIcon uiActionWithIcon = items.get(position);
        final Drawable drawable = uiActionWithIcon.createVectorDrawable(context);
        viewHolder.buttonAction.setImageDrawable(drawable);

        viewHolder.buttonAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                uiActionWithIcon.executeActionRunnable();

                // A toggle changes its icon after the action, so redraw it
                if (uiActionWithIcon instanceof UIActionToggleWithIcon)
                {
                    // Rebuilt after executeActionRunnable because the toggle flips its state
                    // there; for example, an unchecked toggle becomes checked, so the checked icon
                    // is now shown.
                    final Drawable drawable = uiActionWithIcon.createVectorDrawable(context);
                    viewHolder.buttonAction.setImageDrawable(drawable);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_list_action_with_icon, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method.
     */
    public void setItems(List<IUIActionButtonWithIcon> items)
    {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageButton buttonAction;

        public ViewHolder(View view)
        {
            super(view);
            bindView(view);
        }

        private void bindView(View view)
        {
            // The row layout must hold an ImageButton with this id, or the cast or the later calls
            // on buttonAction fail.
            buttonAction = (ImageButton) view.findViewById(R.id.button_action_bar_action);
        }
    }
}
