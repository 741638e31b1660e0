/*
 * Infers the soft keyboard from size changes alone: onSizeChanged compares the new and old heights
 * and calls every listener in the order they were added. The class offers no way to remove a
 * listener.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that tells its listeners when the soft keyboard takes or gives back a large part of its
 * height.
 */
public class KeyboardDetectorLayout extends LinearLayout {
    private static final int KEYBOARD_MIN_HEIGHT_IN_DP = 100;
    private final List<IKeyboardChanged> listeners = new ArrayList<>();

    public KeyboardDetectorLayout(Context context) {
        super(context);
    }

    public KeyboardDetectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addKeyboardStateChangedListener(IKeyboardChanged listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // 100 dp in pixels, which is 200 px at density 2.0.
        int minHeight = (int) (KEYBOARD_MIN_HEIGHT_IN_DP * getResources().getDisplayMetrics().density);
        // Skips the first layout (old height 0), width changes such as rotation, and small
        // changes. At density 2.0, a 150 px drop is ignored and a 600 px drop counts.
        if (oldHeight == 0 || oldWidth != width || Math.abs(oldHeight - height) < minHeight) {
            return;
        }
        for (IKeyboardChanged listener : listeners) {
            // A shrink means the keyboard opened, and a growth means it closed.
            if (height < oldHeight) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
