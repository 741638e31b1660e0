/*
 * Plain action button that builds its drawable from one fixed icon, colors and states, and runs
 * one fixed Runnable when executed.
 */
package com.vellenor.common.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.common.helper.ui.VectorDrawablesHelper;

public class UIActionButtonWithIcon implements IUIActionButtonWithIcon
{
    private VectorDrawablesHelper.VectorIcon icon;
    private VectorDrawablesHelper.VectorColor[] colors;
    private VectorDrawablesHelper.VectorState[] states;
    private Runnable onActionExecuteRunnable;

    public UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon icon, VectorDrawablesHelper.VectorColor[] colors,
                                  VectorDrawablesHelper.VectorState[] states, Runnable onActionExecuteRunnable)
    {
        this.icon = icon;
        this.states = states;
        this.colors = colors;
        this.onActionExecuteRunnable = onActionExecuteRunnable;
    }

    @Override
    public Drawable createVectorDrawable(Context context)
    {
        // The same icon, colors and states go to the helper on every call, so the image never
        // changes, unlike the toggle variant.
        return VectorDrawablesHelper.getSelectorIconWithColor(context, icon, colors, states);
    }

    @Override
    public void executeActionRunnable()
    {
        // Runs on the caller's thread; a null Runnable given to the constructor fails here rather
        // than at construction.
        onActionExecuteRunnable.run();
    }
}
