/*
 * Adds nothing to AppCompatTextView but its type: both constructors pass straight to the
 * superclass, so it works from code and from XML layouts.
 */
package com.vellenor.common.ui.view.textwithimages;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text of an empty view.
 */
public class TextViewWithVectorImagesView extends AppCompatTextView {

    public TextViewWithVectorImagesView(Context context) {
        super(context);
    }

    public TextViewWithVectorImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
