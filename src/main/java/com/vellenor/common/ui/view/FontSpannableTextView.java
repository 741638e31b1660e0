/*
 * TextView that colors, and can bold, the last occurrence of a given substring of its current
 * text. Settings come from XML attributes in the two attribute-taking constructors or from the
 * setPartialText overloads. They are stored in fields that the one-argument overload reuses.
 * Integer.MIN_VALUE marks the color as unset and null marks the substring as unset; spans are
 * applied only when both are set.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.vellenor.common.R;

public class FontSpannableTextView extends TextView {

    private static final String LOG_TAG = FontSpannableTextView.class.getCanonicalName();
    private static final String DEFAULT_TEXT_STYLE = "normal";

    int partialTextColor = Integer.MIN_VALUE;
    String partialTextStyle = null;
    String partialText = null;

    public FontSpannableTextView(Context context) {
        super(context);
    }

    public FontSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorPartialString(context, attrs);
    }

    public FontSpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorPartialString(context, attrs);
    }


    /**
     * Skipped in the layout editor. The superclass constructor has already set any XML text, so
     * the spans apply to it. If the text or color attribute is missing, nothing is applied and no
     * error is logged.
     */
    private void setColorPartialString(Context context, AttributeSet attrs) {

        if (isInEditMode()) {
            //Do nothing
        } else {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSpannableTextView);
                for (int i = 0; i < a.getIndexCount(); i++) {
                    int attr = a.getIndex(i);

                    if (attr == R.styleable.FontSpannableTextView_fontspannabletextview_partialText) {
                        partialText = a.getString(attr);
                    }

                    if (attr == R.styleable.FontSpannableTextView_fontspannabletextview_partialTextColor) {
                        partialTextColor = a.getColor(attr, Color.BLACK);
                    }

                    if (attr == R.styleable.FontSpannableTextView_fontspannabletextview_partialTextStyle) {
                        partialTextStyle = a.getString(attr);
                    }
                }
                // The TypedArray must be recycled once every value has been read from it.
                a.recycle();
            }

            boolean isValidPartialText = partialText != null;
            boolean isValidPartialTextColor = partialTextColor != Integer.MIN_VALUE;

            if (isValidPartialText && isValidPartialTextColor) {
                setPartialText(partialText, partialTextColor, partialTextStyle);
            }
        }
    }

    /**
     * Reuses the stored color and style; if no color has been set, this only logs an error.
     */
    public void setPartialText(String partialText) {
        this.partialText = partialText;
        setPartialText(this.partialText,partialTextColor,partialTextStyle);
    }

    /**
     * The default style string is non-null, so the three-argument overload adds the bold span too.
     */
    public void setPartialText(String partialText, int partialTextColor) {
        this.setPartialText(partialText, partialTextColor, DEFAULT_TEXT_STYLE);
    }

    /**
     * Stores all three values even when they are invalid. It then rebuilds the text from
     * getText().toString(), which drops any spans already on it, before adding the new ones. The
     * spans attach to the text present now; text set afterwards is not recolored unless this runs
     * again.
     */
    public void setPartialText(String partialText, int partialTextColor, String partialTextStyle) {

        this.partialText = partialText;
        this.partialTextColor = partialTextColor;
        this.partialTextStyle = partialTextStyle;

        boolean isValidPartialText = this.partialText != null;
        boolean isValidPartialTextColor = this.partialTextColor != Integer.MIN_VALUE;

        if (isValidPartialText && isValidPartialTextColor) {
            // An empty substring changes nothing and logs nothing.
            if (!this.partialText.isEmpty()) {
                String wholeString = getText().toString();
                Spannable spannable = new SpannableString(wholeString);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.partialTextColor);

                // Example: text "Hello world, world" with partial text "world" gives start 13 and
                // end 18, so only the second "world" is colored.
                int spannableStart = wholeString.lastIndexOf(this.partialText);
                if (spannableStart < 0) {
                    // partial text is not part of the current text
                    return;
                }
                int spannableEnd = spannableStart + this.partialText.length();

                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at
                // either of its edges.
                spannable.setSpan(foregroundColorSpan, spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only whether the style is null is checked; any non-null value adds bold.
                if (this.partialTextStyle != null) {
                    StyleSpan styleSpannable = new StyleSpan(Typeface.BOLD);
                    spannable.setSpan(styleSpannable, spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                setText(spannable);
            }
        } else {
            Log.e(LOG_TAG, "You must provide both partialText and partialTextColor values");


        }
    }
}
