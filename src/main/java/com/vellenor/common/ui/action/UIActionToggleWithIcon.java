/*
 * Two-state action button whose icon and action depend on a checked flag. Executing runs the
 * Runnable for the current state and then flips the flag, so the next drawable built shows the
 * other icon. The flag starts false, and the state setters change it without running either
 * action.
 */
package com.vellenor.common.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.common.helper.ui.VectorDrawablesHelper;

public class UIActionToggleWithIcon implements IUIActionButtonWithIcon
{
    private VectorDrawablesHelper.VectorIcon iconChecked;
    private VectorDrawablesHelper.VectorIcon iconUnchecked;
    private VectorDrawablesHelper.VectorColor[] colors;
    private VectorDrawablesHelper.VectorState[] states;
    /**
     * False is the first state, with the unchecked icon and action; true is the second state, with
     * the checked ones.
     */
    private boolean checked;
    private Runnable onCheckedActionExecuteRunnable;
    private Runnable onUncheckedActionExecuteRunnable;

    public UIActionToggleWithIcon(VectorDrawablesHelper.VectorIcon iconChecked, VectorDrawablesHelper.VectorIcon iconUnchecked,
                                  VectorDrawablesHelper.VectorColor[] colors, VectorDrawablesHelper.VectorState[] states,
                                  Runnable onCheckedActionExecuteRunnable, Runnable onUncheckedActionExecuteRunnable)
    {
        this.iconChecked = iconChecked;
        this.iconUnchecked = iconUnchecked;
        this.states = states;
        this.colors = colors;
        this.onCheckedActionExecuteRunnable = onCheckedActionExecuteRunnable;
        this.onUncheckedActionExecuteRunnable = onUncheckedActionExecuteRunnable;
    }

    @Override
    public Drawable createVectorDrawable(Context context)
    {
        return VectorDrawablesHelper.getSelectorIconWithColor(context, checked ? iconChecked : iconUnchecked, colors, states);
    }

    public void enableFirstState()
    {
        checked = false;
    }

    public void enableSecondState()
    {
        checked = true;
    }

    @Override
    public void executeActionRunnable()
    {
        (checked ? onCheckedActionExecuteRunnable : onUncheckedActionExecuteRunnable).run();
        // The flip comes after the action, so the Runnable sees the old state; starting from
        // false, the unchecked action runs and checked becomes true. If the Runnable throws, the
        // state stays.
        switchState();
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void switchState()
    {
        this.checked = !this.checked;
    }
}
