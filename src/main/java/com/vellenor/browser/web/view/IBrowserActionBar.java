/*
 * Action bar contract for the browser fragment: it takes the presenter and a back action, returns
 * the typed address text, and shows the title, navigation buttons and menu.
 */
package com.vellenor.browser.web.view;

import com.vellenor.browser.web.presenter.IBrowserPresenter;

public interface IBrowserActionBar {

	boolean handleOnBackPressed();

	String retrieveEditTextText();

	void setBackRunnable(Runnable backRunnable);

	void setBrowserPresenter(IBrowserPresenter browserPresenter);

	void setVisibilityForBackwardButton(boolean visible);

	void setVisibilityForForwardButton(boolean visible);

	void showDropDownMenu(boolean enableAddBookmarkMenuItem);

	void showTextTitle(String title);

}
