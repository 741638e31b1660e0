/*
 * ViewPager that can limit paging to all directions, none, or one horizontal drag direction. Both
 * onInterceptTouchEvent and onTouchEvent ask isSwipeAllowed first and pass the event on to
 * ViewPager only when it returns true. Otherwise they report the event as not consumed. The
 * direction starts null, which matches neither ALL nor NONE nor either direction check, so every
 * drag is let through until a setter runs.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * X position of the latest ACTION_DOWN, the reference point for later MOVE events.
     */
    private float initialXValue;
    private PagerSwipeDirection direction;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private enum PagerSwipeDirection {
        ALL, LEFT, RIGHT, NONE
    }

    /**
     * ALL and NONE decide without looking at the event. For LEFT and RIGHT, DOWN records the start
     * X and each MOVE compares against it. Example: DOWN at x=300 and MOVE at x=340 give diffX=40,
     * blocked under RIGHT; MOVE at x=260 gives -40, blocked under LEFT. UP, CANCEL and other
     * actions are allowed.
     */
    private boolean isSwipeAllowed(MotionEvent event) {

        if (this.direction == PagerSwipeDirection.ALL) {
            return true;
        }

        if (this.direction == PagerSwipeDirection.NONE) {

            return false; //disable any swipe
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            initialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE ) {
            try {
                float diffX = event.getX() - initialXValue;
                if (diffX > 0 && direction == PagerSwipeDirection.RIGHT) {
                    return false; // swipe from left to right detected

                } else if (diffX < 0 && direction == PagerSwipeDirection.LEFT) {
                    return false; // swipe from right to left detected

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return true;
    }


    // Intercept touch events only when the swipe is allowed
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean intercepted = false;
        // An IllegalArgumentException thrown by ViewPager's interception is logged, and the event
        // is treated as not intercepted.
        try {
            if (this.isSwipeAllowed(event)) {
                intercepted = super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }

        return intercepted;
    }

    // Handle touch events only when the swipe is allowed
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        if (this.isSwipeAllowed(event)) {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    public void setAllowedAllSwipeDirection() {

        this.setAllowedSwipeDirection(PagerSwipeDirection.ALL);
    }

    public void setAllowedLeftSwipeDirection() {

        this.setAllowedSwipeDirection(PagerSwipeDirection.LEFT);
    }

    public void setAllowedNoneSwipeDirection() {

        this.setAllowedSwipeDirection(PagerSwipeDirection.NONE);
    }

    public void setAllowedRightSwipeDirection() {

        this.setAllowedSwipeDirection(PagerSwipeDirection.RIGHT);
    }

    /**
     * PagerSwipeDirection is private, so code outside this class picks a direction through the
     * named setters or setPagingEnabled.
     */
    public void setAllowedSwipeDirection(PagerSwipeDirection direction) {
        this.direction = direction;
    }

    /**
     * true allows every direction, false blocks every swipe.
     */
    public void setPagingEnabled(boolean enableState) {
        if (enableState) {
            this.setAllowedSwipeDirection(PagerSwipeDirection.ALL);
        } else {
            this.setAllowedSwipeDirection(PagerSwipeDirection.NONE);
        }
    }
}
