/*
 * Empty-state view showing an icon and a title, pushed down from its parent's top by a quarter of
 * the screen height. The constructors inflate nothing. initWithIcon inflates the layout, finds the
 * children and sets the margin, then fills in the drawable and text.
 */
package com.vellenor.common.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellenor.common.R;
import com.vellenor.common.ui.view.textwithimages.TextViewWithVectorImagesView;

public class EmptyView extends FrameLayout {

    private ImageView imageTitleIcon;
    private TextViewWithVectorImagesView textViewWithImagesView;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Preconditions: the context must be an Activity for the window-manager cast. This view must
     * also already have FrameLayout.LayoutParams, for instance from being inflated into or added
     * to a FrameLayout; otherwise the margin step throws.
     */
    private void init() {
        inflate(getContext(), R.layout.view_empty, this);

        imageTitleIcon = (ImageView) findViewById(R.id.image_icon_empty_view);
        textViewWithImagesView = (TextViewWithVectorImagesView) findViewById(R.id.text_with_images);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Example: a display reporting 1920 pixels of height gives a 480-pixel top margin; integer
        // division drops any remainder.
        layoutParams.topMargin = height / 4;
        setLayoutParams(layoutParams);
    }

    /**
     * Runs init first so the child references exist before the text and image are set; each call
     * inflates the layout into this view again.
     */
    private void initContent(Drawable iconDrawable, String title) {
        init();
        textViewWithImagesView.setText(title);
        imageTitleIcon.setImageDrawable(iconDrawable);

    }

    public void initWithIcon(Drawable iconLeftDrawable, String title) {
        initContent(iconLeftDrawable, title);
    }
}
