/*
 * Declares what the browser presenter needs from the web layer: bookmark management, navigation
 * and history queries, text-to-URL conversion, favicon and image saving, privacy clearing and
 * proxy control. BrowserModel implements it around one WebView. There, initModel sets up the view,
 * its clients and the proxy, and must come before goToURL.
 */
package com.vellenor.browser.web.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.browser.bookmarks.model.IBrowserBookmarksModel;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;
import com.vellenor.browser.web.presenter.IBrowserPresenter;

public interface IBrowserModel {

    void addURLToBookmarks(BrowserBookmarkEntity aBookmark);

    void clearPrivacyData();

    IBrowserBookmarksModel getBookmarksModel();

    Bitmap getCurrentFavicon(final String aURI);

    String getCurrentTitle();

    String getCurrentURL();

    void goBackInHistory();

    void goForwardInHistory();

    void goToStringHtml();

    void goToURL(final String aURI);

    void initModel(final IBrowserPresenter aPresenter,
                   View aNonVideoView, ViewGroup aVideoViewContainer, View aVideoLoading,
                   VideoEnabledWebChromeClient.ToggledFullscreenCallback aToggledFullscreenCallback);

    boolean isBookmarkAlreadyExist(String aURL);

    /**
     * In BrowserModel this can be false even when the WebView itself can go back, if the remaining
     * history entries are only reload repeats.
     */
    boolean isCanBackInHistory();

    boolean isCanForwardInHistory();

    boolean isWebPageAvailable();

    void refresh();

    void removeBookmark(String aURL);

    String saveFavicon(final Bitmap aBitmap);

    void saveImageByURL(final String aImageURL);

    String tryConvertToURL(final String aURI);

    void unSetProxy();
}
