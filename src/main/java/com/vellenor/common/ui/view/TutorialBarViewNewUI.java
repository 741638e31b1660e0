/*
 * Builds its picture and two texts in code, stacked and centred. showGifTutorialResource loads an
 * animated raw resource through GifLoaderHelper, showTutorialText fills both texts, and
 * clearGifAnim stops the animation. These calls don't depend on each other, so text and picture
 * can be set in any order.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.vellenor.common.helper.ui.GifLoaderHelper;

/**
 * A hint bar: an animated picture with a title and a message whose key words are in bold.
 */
public class TutorialBarViewNewUI extends LinearLayout {
    private final GifImageView gifView;
    private final TextView titleView;
    private final TextView messageView;

    public TutorialBarViewNewUI(Context context) {
        this(context, null);
    }

    public TutorialBarViewNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        gifView = new GifImageView(context);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = new TextView(context);
        addView(gifView);
        addView(titleView);
        addView(messageView);
    }

    public void showGifTutorialResource(int gifRawResId) {
        GifLoaderHelper.loadGif(getContext(), gifView, gifRawResId);
    }

    public void showTutorialText(int titleResId, int messageResId, int highlightResId) {
        titleView.setText(titleResId);
        // Resource ids are resolved here, so an invalid id throws before any text changes.
        String message = getContext().getString(messageResId);
        String highlight = getContext().getString(highlightResId);
        SpannableString text = new SpannableString(message);
        // Only the first match is bolded, and the match is case-sensitive. A missing highlight
        // leaves the message plain. For message "Tap the lock icon" and highlight "lock", start is
        // 8 and bold covers 8 up to 12.
        int start = message.indexOf(highlight);
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageView.setText(text);
    }

    /**
     * Only stops playback; the text views are left as they are.
     */
    public void clearGifAnim() {
        gifView.stopAnimation();
    }
}
