package com.vellenor.browser.bookmarks.model;

import android.graphics.Bitmap;

import com.vellenor.browser.entity.data.BrowserBookmarkEntity;

import java.util.List;

/**
 * Bookmark storage behind the browser screen. saveFavicon returns the absolute path of the image
 * file it wrote.
 */
public interface IBrowserBookmarksModel {
    void addURLToBookmarks(BrowserBookmarkEntity bookmark);

    void deleteBookmark(BrowserBookmarkEntity bookmark);

    void init();

    boolean isBookmarkAlreadyExist(String url);

    void removeBookmark(String url);

    List<BrowserBookmarkEntity> retrieveBookmarks();

    String saveFavicon(Bitmap favicon);
}
