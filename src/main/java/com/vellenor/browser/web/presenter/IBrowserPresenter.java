package com.vellenor.browser.web.presenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellenor.browser.bookmarks.model.IBrowserBookmarksModel;
import com.vellenor.browser.entity.data.BrowserScreenArguments;
import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;

/**
 * Presenter for browser screen.
 */
public interface IBrowserPresenter {

    IBrowserBookmarksModel getBookmarksModel();

    String getCurrentUrl();

    String getLastURLForSave();

    /**
     * Handle back button listener to navigate through history.
     *
     * @return true to continue opening the browser.
     */
    public boolean handleOnBackPressed();

    void hideBookmarks();

    void init(BrowserScreenArguments params);

    void loadURL(String url);

    void needSaveImageByURL(String lastURLForSave);

    void onActionBarMenuItemClick();

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onPause();

    void onResume();

    void onScroll();

    /*
    * We hide bookmark list by swipe left (to right) gesture.
    *
    */
    public void onSwipeLeft();

    void onTouch(MotionEvent event);

    void onWebViewCreated(View nonVideoLayout,
                          ViewGroup videoLayout,
                          View loadingView,
                          WebView webView,
                          VideoEnabledWebChromeClient.ToggledFullscreenCallback callback,
                          boolean restoreState);

    void performClearPrivacy();

    void performDeleteCurrentURLToBookmarks();

    void performGoBackward();

    void performGoForward();

    /**
     * Load the URL that is currently in the address bar.
     */
    void performLoadingNewUrl();

    void performOpenBookmarks();

    public void performPhantomHomeIconButtonPressed();

    void performRefreshCurrentPage();

    void performSaveCurrentURLToBookmarks();

    void setStartUrl(String startURL);
}
