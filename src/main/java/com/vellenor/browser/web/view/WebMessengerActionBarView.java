/*
 * Builds the action bar for the web messenger screen on top of a two-action bar, with a back arrow
 * on the left, a cross on the right and a fixed title. Each constructor runs the same setup after
 * calling super. The left action runs whatever Runnable was passed to setBackRunnable, and the
 * right action asks the presenter to handle a home button press. Methods of IBrowserActionBar that
 * deal with navigation arrows, menus or an address field do nothing or return fixed values here.
 */
package com.vellenor.browser.web.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vellenor.browser.R;
import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.view.ActionBarTwoActionsViewNewUI;

/**
 * Class WebMessengerActionBarView.
 * Custom View for ActionBar in the web messenger screen.
 * Has a logic of layout (buttons) actions and implements IBrowserActionBar.
 *
 * @see IBrowserActionBar
 */

public class WebMessengerActionBarView extends ActionBarTwoActionsViewNewUI implements IBrowserActionBar {

    private IBrowserPresenter browserPresenter;
    /**
     * Set by setBackRunnable; it may stay null, and the left action checks for that before running
     * it.
     */
    private Runnable backRunnable;

    public WebMessengerActionBarView(Context context) {
        super(context);
        initWebMessengerActionBarView();
    }

    public WebMessengerActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebMessengerActionBarView();
    }

    public WebMessengerActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebMessengerActionBarView();
    }

    public WebMessengerActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebMessengerActionBarView();
    }

    private void initWebMessengerActionBarView() {
        // Both arrays come from shared defaults, so colors and states pair up by index the same
        // way on both buttons.
        VectorDrawablesHelper.VectorColor[] colors = VectorDrawablesHelper.DEFAULT_BLUE_COLORS;
        VectorDrawablesHelper.VectorState[] states = VectorDrawablesHelper.DEFAULT_SELECTOR_STATES;
        UIActionButtonWithIcon leftAction = new UIActionButtonWithIcon(
                VectorDrawablesHelper.VectorIcon.ARROW_LEFT,
                colors,
                states,
                new Runnable() {
                    @Override
                    public void run() {
                        // If no back runnable was set, tapping the arrow does nothing.
                        if (backRunnable != null) {
                            backRunnable.run();
                        }
                    }
                }
        );
        UIActionButtonWithIcon rightAction = new UIActionButtonWithIcon(
                VectorDrawablesHelper.VectorIcon.CROSS_CIRCLE_CANCEL,
                colors,
                states,
                new Runnable() {
                    @Override
                    public void run() {
                        // Requires setBrowserPresenter to have been called before the cross is
                        // tapped.
                        browserPresenter.performPhantomHomeIconButtonPressed();
                    }
                }
        );
        initLeftAction(leftAction);
        initRightAction(rightAction);
        // The title is a fixed string resource; showTextTitle does not change it.
        initTitle(R.string.text_browser_messenger_title);
    }

    /**
     * Returns false, so the back press is never consumed here and the caller handles it.
     */
    @Override
    public boolean handleOnBackPressed() {
        // Stub return.
        return false;
    }

    /**
     * There is no address field on this bar, so this returns null; callers must allow for a null
     * result.
     */
    @Override
    public String retrieveEditTextText() {
        // Stub return.
        return null;
    }

    @Override
    public void setBackRunnable(Runnable backRunnable) {
        this.backRunnable = backRunnable;
    }

    @Override
    public void setBrowserPresenter(IBrowserPresenter presenter) {
        this.browserPresenter = presenter;
    }

    @Override
    public void setVisibilityForBackwardButton(boolean visibility) {
        // Do nothing.
    }

    @Override
    public void setVisibilityForForwardButton(boolean visibility) {
        // Do nothing.
    }

    @Override
    public void showDropDownMenu(boolean enableAddBookmarkMenuItem) {
        // Do nothing.
    }

    @Override
    public void showTextTitle(String title) {
        // Do nothing.
    }
}
