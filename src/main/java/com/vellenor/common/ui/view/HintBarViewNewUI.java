/*
 * Builds its three children in code, stacked top to bottom and centred, so it works from XML or
 * from code alike. Until initHintBar runs, the views show no text.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A hint bar: a title, a message and a button whose click the caller handles.
 */
public class HintBarViewNewUI extends LinearLayout {
    private final TextView titleView;
    private final TextView messageView;
    private final Button button;

    public HintBarViewNewUI(Context context) {
        // Passes null attrs, so both constructors build the same children.
        this(context, null);
    }

    public HintBarViewNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = new TextView(context);
        button = new Button(context);
        addView(titleView);
        addView(messageView);
        addView(button);
    }

    /**
     * Can be called again to change the content. Invalid resource ids throw from setText, and a
     * null listener leaves the button with no click handler.
     */
    public void initHintBar(int titleResId, int messageResId, int buttonResId, OnClickListener onButtonClick) {
        titleView.setText(titleResId);
        messageView.setText(messageResId);
        button.setText(buttonResId);
        button.setOnClickListener(onButtonClick);
    }
}
