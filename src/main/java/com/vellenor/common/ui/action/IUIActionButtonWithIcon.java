/*
 * Contract for an action that supplies an icon drawable and a click action.
 */
package com.vellenor.common.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IUIActionButtonWithIcon
{
    Drawable createVectorDrawable(Context context);
    void executeActionRunnable();
}
