/*
 * Screen operations the browser presenter calls on its view: closing, toggling bookmarks and
 * controls, progress dialog and bar, title, navigation buttons, and reading the typed URL and the
 * WebView.
 */
package com.vellenor.browser.web.view;

import android.webkit.WebView;

public interface IBrowserView {
	void closeBrowser();

	void hideBookmarks();

	void hideControls();

	void hideProgressDialog();

	boolean isBookmarksOpened();

	String retrieveURLQuery();

	WebView retrieveWebView();

	void setVisibilityForBackwardButton(boolean visible);

	void setVisibilityForForwardButton(boolean visible);

	void showActionBarOptions(boolean show);

	void showBookmarks();

	void showControls();

	void showProgressDialog(String title, String message);

	void showTitle(String title);

	void startProgressBar();

	void stopProgressBar();

}
