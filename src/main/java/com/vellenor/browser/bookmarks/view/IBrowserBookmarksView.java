package com.vellenor.browser.bookmarks.view;

import com.vellenor.browser.entity.data.BrowserBookmarkEntity;

import java.util.List;

/**
 * showBookmarks creates the list, and updateBookmarksList refreshes the existing one.
 */
public interface IBrowserBookmarksView {
    void showBookmarks(List<BrowserBookmarkEntity> bookmarks);

    void showOptionsDialogForBookmark(BrowserBookmarkEntity bookmarkEntity);

    void updateBookmarksList(List<BrowserBookmarkEntity> bookmarks);
}
