/*
 * Tab strip that can be locked so that it takes every touch gesture itself instead of passing it
 * to its tabs.
 */
package com.vellenor.storage.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.astuetz.PagerSlidingTabStrip;

public class CustomTabStrip extends PagerSlidingTabStrip {

    boolean disabled;

    public CustomTabStrip(Context context) {
        super(context);
    }

    public CustomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning true intercepts each touch event, so child tab views never
        // receive it. Otherwise the library's own interception rules apply.
        return disabled || super.onInterceptTouchEvent(ev);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
