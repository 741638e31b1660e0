/*
 * Builds the browser screen's action bar: back and forward arrows, an overflow button, and an
 * address field that accepts a URL or a search query. The constructors inflate the layout into
 * this view and bind its widgets. They then style and wire the buttons and set up the address
 * field with a DuckDuckGo search engine. User actions go to an IBrowserPresenter, which must be
 * supplied through setBrowserPresenter before any button is tapped, because the listeners call it
 * without a null check. Focus on the address field drives the shared state: gaining focus shows
 * the clear cross, hides refresh and expands the field, and losing focus reverses all three.
 */
package com.vellenor.browser.web.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenor.browser.R;
import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.browser.search.AbstractWebSearch;
import com.vellenor.common.browser.search.EditWebSearchView;
import com.vellenor.common.browser.search.duckduckgo.DuckDuckGoWebSearch;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.utils.MenuUtils;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

/**
 * Class WebBrowserActionBarView.
 * Custom View for ActionBar in BrowserScreen.
 * Has a logic of layout (buttons) actions and includes EditWebSearchView.
 */

public class WebBrowserActionBarView extends FrameLayout implements IBrowserActionBar {

    private static final String LOG_TAG = WebBrowserActionBarView.class.getCanonicalName();
    private ImageButton imageButtonRightAction;
    private ImageButton imageButtonPreviousArrow;
    private ImageButton imageButtonForwardArrow;
    private ImageButton imageButtonCancelCross;
    private ImageButton imageButtonRefresh;
    private EditWebSearchView editWebSearchView;
    private FrameLayout layoutEditWebAddress;
    /**
     * View that is given focus so the address field loses it; requesting focus here is what fires
     * the field's focus-lost handling.
     */
    private View layoutWebSearchFocusHack;
    private IBrowserPresenter browserPresenter;
    /**
     * Hint string for the address field; each constructor sets it before initBrowserActionBarView
     * runs, because initEditWebSearch reads it.
     */
    private int titleActionBarResId;

    /**
     * All four constructors follow the same order: assign the hint id first, then inflate and wire
     * everything.
     */
    public WebBrowserActionBarView(Context context) {
        super(context);
        titleActionBarResId = R.string.text_browser_action_bar_title_edit_hint;
        initBrowserActionBarView();
    }

    public WebBrowserActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleActionBarResId = R.string.text_browser_action_bar_title_edit_hint;
        initBrowserActionBarView();
    }

    public WebBrowserActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleActionBarResId = R.string.text_browser_action_bar_title_edit_hint;
        initBrowserActionBarView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebBrowserActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        titleActionBarResId = R.string.text_browser_action_bar_title_edit_hint;
        initBrowserActionBarView();
    }

    // Binding all widgets with code.
    private void bindViews(View view) {
        // Each id must exist in the inflated layout, since initButtons and initEditWebSearch use
        // these fields without null checks.
        editWebSearchView = (EditWebSearchView) view.findViewById(R.id.edit_browser_url_or_search);
        imageButtonRightAction = (ImageButton) view.findViewById(R.id.button_action_bar_right_action);
        imageButtonPreviousArrow = (ImageButton) view.findViewById(R.id.button_action_bar_previous_arrow);
        imageButtonForwardArrow = (ImageButton) view.findViewById(R.id.button_action_bar_forward_arrow);
        imageButtonCancelCross = (ImageButton) view.findViewById(R.id.button_action_bar_cancel_enter_url);
        imageButtonRefresh = (ImageButton) view.findViewById(R.id.button_action_bar_refresh);
        layoutWebSearchFocusHack = view.findViewById(R.id.layout_hack_focus);
        layoutEditWebAddress = (FrameLayout) view.findViewById(R.id.layout_action_bar_edit_text);
    }

    // Need to clear data from EditText.
    private void clearSearchField() {
        // Hiding the keyboard first moves focus away from the field, which triggers the focus-lost
        // branch: the cross is hidden, refresh is shown and the field collapses. Only then is the
        // text emptied.
        Log.w(LOG_TAG, "clearSearchField");
        hideSearchFieldKeyboard();
        if (editWebSearchView != null) {
            editWebSearchView.setText("");
        }
    }

    // Need to hide keyboard after any actions (e.x. load new url).
    private void hideSearchFieldKeyboard() {
        // Need to hide keyboard.
        KeyBoardHelper.hide(getContext(), editWebSearchView);
        // Move focus to the hack element so the search field loses it.
        if (layoutWebSearchFocusHack != null) {
            // The focus change makes editWebSearchView report focus lost, so the focus listener
            // swaps the buttons back and calls showCollapsed.
            layoutWebSearchFocusHack.requestFocus();
        }
    }

    // Main function
    private void initBrowserActionBarView() {
        // Order matters: the layout must be inflated and bound before initButtons and
        // initEditWebSearch touch the widgets.
        Context context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout to this view and returns this root, so
        // bindViews searches this view's own children.
        View view = layoutInflater.inflate(R.layout.view_action_bar_web_browser,this,true);
        bindViews(view);
        initButtons();
        initEditWebSearch();
    }

    // All buttons initialization logic.
    private void initButtons() {
        Context context = getContext();
        // Colors and states pair by index, so BLUE goes with NOT_PRESSED, BLUE_PRESSED with
        // PRESSED and BLUE_DISABLED with DISABLED. The DISABLED entry gives the dimmed look when a
        // button is disabled.
        VectorDrawablesHelper.VectorColor[] colors = new VectorDrawablesHelper.VectorColor[]{
                VectorDrawablesHelper.VectorColor.BLUE,
                VectorDrawablesHelper.VectorColor.BLUE_PRESSED,
                VectorDrawablesHelper.VectorColor.BLUE_DISABLED,
        };
        VectorDrawablesHelper.VectorState[] states = new VectorDrawablesHelper.VectorState[]{
                VectorDrawablesHelper.VectorState.NOT_PRESSED,
                VectorDrawablesHelper.VectorState.PRESSED,
                VectorDrawablesHelper.VectorState.DISABLED,
        };
        Drawable previousArrow = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.ARROW_LEFT,
                colors,
                states);
        Drawable forwardArrow = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.ARROW_RIGHT,
                colors,
                states);
        Drawable moreVerticalIcon = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.MORE_VERTICAL,
                colors,
                states);
        imageButtonForwardArrow.setImageDrawable(forwardArrow);
        imageButtonPreviousArrow.setImageDrawable(previousArrow);
        imageButtonRightAction.setImageDrawable(moreVerticalIcon);
        // These arrows are disabled and enabled elsewhere through setVisibilityForBackwardButton
        // and setVisibilityForForwardButton.
        imageButtonPreviousArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserPresenter.performGoBackward();
            }
        });
        imageButtonForwardArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserPresenter.performGoForward();
            }
        });
        imageButtonRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter decides what happens next; it may call back into showDropDownMenu.
                browserPresenter.onActionBarMenuItemClick();
            }
        });
    }

    private void initEditWebSearch() {
        Context context = getContext();
        VectorDrawablesHelper.VectorColor[] colors = new VectorDrawablesHelper.VectorColor[]{
                VectorDrawablesHelper.VectorColor.GRAY,
                VectorDrawablesHelper.VectorColor.GRAY_PRESSED,
                VectorDrawablesHelper.VectorColor.GRAY_DISABLED,
        };
        // Same index pairing as in initButtons, but with gray colors for the icons inside the
        // address field.
        VectorDrawablesHelper.VectorState[] states = new VectorDrawablesHelper.VectorState[]{
                VectorDrawablesHelper.VectorState.NOT_PRESSED,
                VectorDrawablesHelper.VectorState.PRESSED,
                VectorDrawablesHelper.VectorState.DISABLED,
        };
        Drawable refreshIcon = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.REFRESH,
                colors,
                states);
        Drawable clearCrossIcon = VectorDrawablesHelper.getSelectorIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.CROSS_CIRCLE_CANCEL,
                colors,
                states);
        imageButtonCancelCross.setImageDrawable(clearCrossIcon);
        imageButtonRefresh.setImageDrawable(refreshIcon);
        imageButtonCancelCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing.
            }
        });
        imageButtonRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing.
            }
        });
        // Initialize DuckDuckGoWebSearch default web search engine in this case.
        DuckDuckGoWebSearch webSearch = new DuckDuckGoWebSearch();
        // The listener receives the search engine and the raw user input. It builds a query URL
        // through that engine and has the presenter load it.
        editWebSearchView.initWebSearchEngine(webSearch, new EditWebSearchView.OnSearchListener() {
            @Override
            public void onSearch(AbstractWebSearch webSearch, String userInput) {
                Log.d(LOG_TAG, "perform search "+userInput);
                // Empty input is ignored: nothing loads and the keyboard stays open. The input is
                // expected to be non-null.
                boolean notEmpty = !userInput.isEmpty();
                if (notEmpty) {
                    String searchUrl = webSearch.createURLForSearchQuery(userInput);
                    browserPresenter.loadURL(searchUrl);
                    // The keyboard is hidden after loading, so focus leaves the field and it
                    // collapses back.
                    hideSearchFieldKeyboard();
                }
            }
        });
        // Selecting all text on focus lets a tap on the field replace the current address in one
        // go.
        editWebSearchView.setHint(titleActionBarResId);
        editWebSearchView.setSelectAllOnFocus(true);
        // Initial state matches an unfocused field: refresh is visible and the clear cross is
        // hidden.
        imageButtonCancelCross.setVisibility(GONE);
        imageButtonRefresh.setVisibility(VISIBLE);
        // A View holds only one click listener, so this replaces the no-op listener set above.
        imageButtonCancelCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchField();
            }
        });
        imageButtonRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                browserPresenter.performRefreshCurrentPage();
            }
        });
        editWebSearchView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocusGained) {
                // Gaining focus switches the field to edit mode, with the cross to clear the text
                // and full width to type in. Losing focus restores refresh and the side margins.
                if (isFocusGained) {
                    imageButtonCancelCross.setVisibility(VISIBLE);
                    imageButtonRefresh.setVisibility(GONE);
                    showExpanded();
                } else {
                    imageButtonCancelCross.setVisibility(GONE);
                    imageButtonRefresh.setVisibility(VISIBLE);
                    showCollapsed();
                }
            }
        });
        editWebSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Runs on any editor action, whatever actionId the keyboard reports.
                browserPresenter.performLoadingNewUrl();
                // The cursor goes to the end, so 10 characters give position 10. Empty text is
                // skipped.
                int positionEditCursor = editWebSearchView.getText().length();
                if (positionEditCursor > 0) {
                    editWebSearchView.setSelection(positionEditCursor);
                }
                hideSearchFieldKeyboard();
                // Returning false leaves the action unconsumed, so the text view's default
                // handling still runs.
                return false;
            }
        });
        // Single-line text input with URI variation.
        editWebSearchView.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
        // Applies the collapsed margins at start-up, to match the initial unfocused button state.
        showCollapsed();
    }

    private void showCollapsed() {
        // The cast requires layoutEditWebAddress to sit inside a RelativeLayout in the inflated
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutEditWebAddress.getLayoutParams();
        Resources resources = getContext().getResources();
        float leftMargin = resources.getDimension(R.dimen.layout_browser_action_bar_margin_left);
        float rightMargin = resources.getDimension(R.dimen.layout_browser_action_bar_margin_right);
        // getDimension yields pixels as a float, and the cast truncates; for example, 15.75
        // becomes a 15 px margin.
        layoutParams.rightMargin = (int) rightMargin;
        layoutParams.leftMargin = (int) leftMargin;
        layoutEditWebAddress.setLayoutParams(layoutParams);
    }

    /**
     * Zero margins let the field span the full bar width while it is focused.
     */
    private void showExpanded() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutEditWebAddress.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutEditWebAddress.setLayoutParams(layoutParams);
    }

    @Override
    public boolean handleOnBackPressed() {
        // Returns true only when the address field had focus; the keyboard is then hidden and the
        // press counts as handled. Otherwise it returns false so the caller handles back
        // navigation.
        boolean isSearchHasFocus = false;
        // Hide edit search field if it exist.
        if (editWebSearchView != null && editWebSearchView.isFocused()) {
            isSearchHasFocus = true;
            // Need to hide keyboard.
            hideSearchFieldKeyboard();
        }
        return isSearchHasFocus;
    }

    // Only for browser web address.
    @Override
    public String retrieveEditTextText() {
        // Returns the field's current contents, which may be a URL or free text the user typed.
        return editWebSearchView.getText().toString();
    }

    // Do nothing (stub function).
    // Not needed to implement for web browser.
    @Override
    public void setBackRunnable(Runnable backRunnable) {
    }

    @Override
    public void setBrowserPresenter(IBrowserPresenter browserPresenter) {
        // Every button, search and menu callback in this class goes through this presenter.
        this.browserPresenter = browserPresenter;
    }

    @Override
    public void setVisibilityForBackwardButton(boolean enable) {
        // Toggles enabled state, not visibility; the selector's DISABLED color shows the change.
        imageButtonPreviousArrow.setEnabled(enable);
    }

    @Override
    public void setVisibilityForForwardButton(boolean enable) {
        imageButtonForwardArrow.setEnabled(enable);
    }

    /**
     * Builds a fresh popup on every call, anchored to the overflow button. The boolean decides
     * whether the add-bookmark entry is offered.
     */
    @Override
    public void showDropDownMenu(boolean enableAddBookmarkMenuItem) {
        Log.d(LOG_TAG, String.format("showDropDownMenu = %b", enableAddBookmarkMenuItem));
        Context context = getContext();
        View popupAnchorView = imageButtonRightAction;
        DroppyMenuPopup.Builder menuPopupBuilder = new DroppyMenuPopup.Builder(context, popupAnchorView);
        int menuResourceItemID = R.menu.menu_browser;
        Menu menu = MenuUtils.newMenuInstance(context);
        MenuInflater menuInflater = new MenuInflater(context);
        // The inflated menu must keep at least one item after the optional removal, because
        // getItem(0) below reads the first group id.
        menuInflater.inflate(menuResourceItemID, menu);
        if (!enableAddBookmarkMenuItem) {
            // Remove item "add bookmark"
            menu.removeItem(R.id.menu_option_add_bookmark);
        }
        // Group id of the first item; a separator is added whenever it changes.
        int groupId = menu.getItem(0).getGroupId();
        // A separator goes in before each item whose group differs from the previous one. For
        // example, groups A, A, B give the sequence item, item, separator, item.
        for (int i=0; i<menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);
            String title = menuItem.getTitle().toString();
            DroppyMenuItem droppyMenuItem = new DroppyMenuItem(title);
            if (menuItem.getIcon() != null) {
                droppyMenuItem.setIcon(menuItem.getIcon());
            }
            // Only positive ids are copied, so an item without an id cannot be matched in the
            // click callback below.
            if (menuItem.getItemId() > 0) {
                droppyMenuItem.setId(menuItem.getItemId());
            }
            if (menuItem.getGroupId() != groupId) {
                groupId = menuItem.getGroupId();
                menuPopupBuilder.addSeparator();
            }
            menuPopupBuilder.addMenuItem(droppyMenuItem);
        }
        menuPopupBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View view, int menuItemId) {
                // Dispatches on the copied menu ids; a click on any other id does nothing.
                if (menuItemId == R.id.menu_option_add_bookmark) {
                    browserPresenter.performSaveCurrentURLToBookmarks();
                } else if (menuItemId == R.id.menu_option_bookmarks) {
                    browserPresenter.performOpenBookmarks();
                } else if (menuItemId == R.id.menu_option_close) {
                    browserPresenter.performPhantomHomeIconButtonPressed();
                }
            }
        });
        // The popup is not tied to anchor clicks; it is shown right away, and taps on the anchor
        // still go through onActionBarMenuItemClick.
        menuPopupBuilder.triggerOnAnchorClick(false);
        menuPopupBuilder.build().show();
    }

    @Override
    public void showTextTitle(String title) {
        // Overwrites whatever the user has typed in the address field.
        editWebSearchView.setText(title);
    }
}
