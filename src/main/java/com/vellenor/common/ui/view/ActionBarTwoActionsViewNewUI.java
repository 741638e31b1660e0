/*
 * Custom action bar with a title and two icon buttons, all inflated from one layout and hidden
 * until configured. Click listeners are installed once in init and read the leftAction and
 * rightAction fields at click time. Actions set later through initLeftAction or initRightAction
 * therefore take effect without re-registering listeners. The initLeftButton and initRightButton
 * methods only set a background and show a button, and moveTitleToLeft changes the title's
 * gravity.
 */
package com.vellenor.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellenor.common.R;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;

public class ActionBarTwoActionsViewNewUI extends FrameLayout {


    private TextView    textTitle;
    private ImageButton buttonLeftAction;
    private ImageButton buttonRightAction;

    /**
     * Null until the matching init call.
     */
    private UIActionButtonWithIcon leftAction;
    private UIActionButtonWithIcon rightAction;

    public ActionBarTwoActionsViewNewUI(Context context) {
        super(context);
        init();
    }

    public ActionBarTwoActionsViewNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarTwoActionsViewNewUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionBarTwoActionsViewNewUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates into this view before looking up children, hides all three, then attaches the click
     * listeners.
     */
    private void init() {
        inflate(getContext(), R.layout.view_action_bar_two_actions_new_ui, this);

        buttonLeftAction = (ImageButton) findViewById(R.id.button_action_bar_left_action);
        buttonRightAction = (ImageButton) findViewById(R.id.button_action_bar_right_action);
        textTitle = (TextView) findViewById(R.id.text_action_bar_title);

        buttonLeftAction.setVisibility(INVISIBLE);
        buttonRightAction.setVisibility(INVISIBLE);
        textTitle.setVisibility(INVISIBLE);


        initListeners();
    }

    private void initListeners() {
        // The null check lets a button shown through initLeftButton alone ignore clicks until an
        // action is set.
        buttonLeftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftAction != null) {
                    leftAction.executeActionRunnable();
                }
            }
        });

        buttonRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightAction != null) {
                    rightAction.executeActionRunnable();
                }
            }
        });
    }


    /**
     * Sets the field the listener reads, then shows the action's vector drawable; a null argument
     * throws when createVectorDrawable is called.
     */
    public void initLeftAction(UIActionButtonWithIcon leftAction) {
        this.leftAction = leftAction;
        initLeftButton(leftAction.createVectorDrawable(getContext()));
    }


    public void initLeftButton(Drawable backgroundDrawable) {
        buttonLeftAction.setBackgroundDrawable(backgroundDrawable);
        buttonLeftAction.setVisibility(VISIBLE);
    }


    /**
     * Mirror of initLeftAction for the right button.
     */
    public void initRightAction(UIActionButtonWithIcon rightAction) {
        this.rightAction = rightAction;
        initRightButton(rightAction.createVectorDrawable(getContext()));
    }


    public void initRightButton(Drawable backgroundDrawable) {
        buttonRightAction.setBackgroundDrawable(backgroundDrawable);
        buttonRightAction.setVisibility(VISIBLE);
    }


    public void initTitle(int resource) {
        textTitle.setText(resource);
        textTitle.setVisibility(VISIBLE);
    }

    public void initTitle(String titleText) {
        textTitle.setText(titleText);
        textTitle.setVisibility(VISIBLE);
    }

    /**
     * Edits the title's existing layout params object in place without passing it back through
     * setLayoutParams; the cast requires those params to be FrameLayout.LayoutParams.
     */
    public void moveTitleToLeft() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textTitle.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }
}
