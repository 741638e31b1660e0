package com.vellenor.browser.bookmarks.presenter;

import com.vellenor.browser.entity.data.BrowserBookmarkEntity;

import java.util.List;

/**
 * Receives user actions and list-change notifications from the bookmarks view. The onNeed* methods
 * are the view's requests.
 */
public interface IBrowserBookmarksPresenter {
    void onNeedDeleteBookmark(BrowserBookmarkEntity bookmark);

    void onNeedDismissBookmarks();

    void onNeedOpenBookmark(BrowserBookmarkEntity bookmark);

    void onNeedShowBookmarksOptions(BrowserBookmarkEntity bookmark);

    void onNeedUpdateBookmarks(List<BrowserBookmarkEntity> bookmarkEntityList);

    void onStarButtonClick(boolean newStateChecked);

    void onViewCreated();
}
