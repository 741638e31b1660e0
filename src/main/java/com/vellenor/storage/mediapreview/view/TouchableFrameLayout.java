/*
 * Feeds every touch event to a GestureDetector before normal dispatch. Single taps become onClick,
 * and mostly horizontal flings become onSwipeLeft or onSwipeRight on the listener. Detection runs
 * only while a listener is set, and the detector's answer never stops the event from reaching the
 * children.
 */
package com.vellenor.storage.mediapreview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports taps and horizontal flings over it to its listener. The children still
 * get every touch, after the listener.
 */
public class TouchableFrameLayout extends FrameLayout {

    private OnSwipeListener onSwipeListener;
    private GestureDetector gestureDetector;

    public interface OnSwipeListener {
        void onClick();

        void onSwipeLeft();

        void onSwipeRight();
    }

    public TouchableFrameLayout(Context context) {
        super(context);
        init();
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSwipeListener.onClick();
                return false;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                float distanceX = end.getX() - start.getX();
                // A fling that moves further up or down than sideways is not a swipe, and there is
                // no minimum distance; e.g. from (100, 50) to (30, 70) moves 70 left and 20 down,
                // which calls onSwipeLeft.
                if (Math.abs(distanceX) < Math.abs(end.getY() - start.getY())) {
                    return false;
                }
                if (distanceX < 0) {
                    onSwipeListener.onSwipeLeft();
                } else {
                    onSwipeListener.onSwipeRight();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onSwipeListener != null) {
            // The result is ignored, so a recognised tap or swipe does not consume the event.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }
}
