package com.vellenor.browser.bookmarks.presenter;

import android.content.Context;
import android.util.Log;

import com.vellenor.browser.bookmarks.model.IBrowserBookmarksModel;
import com.vellenor.browser.bookmarks.view.IBrowserBookmarksView;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.web.presenter.IBrowserPresenter;

import java.util.List;

/**
 * Connects the bookmarks view to the model and the browser presenter. The model comes from the
 * browser presenter and is not created here.
 */
public class BrowserBookmarksPresenter implements IBrowserBookmarksPresenter {
    private static final String LOG_TAG = BrowserBookmarksPresenter.class.getCanonicalName();
    private Context context;
    private IBrowserBookmarksView browserBookmarksView;
    private IBrowserPresenter browserPresenter;
    private IBrowserBookmarksModel browserBookmarksModel;

    public BrowserBookmarksPresenter(Context context, IBrowserBookmarksView browserBookmarksView, IBrowserPresenter browserPresenter) {
        this.context = context;
        this.browserBookmarksView = browserBookmarksView;
        this.browserPresenter = browserPresenter;
        browserBookmarksModel = browserPresenter.getBookmarksModel();
    }

    private void initStarButtonState() {
        updateStarButton();
    }

    private void updateStarButton() {
    }

    @Override
    public void onNeedDeleteBookmark(BrowserBookmarkEntity bookmark) {
        Log.d(LOG_TAG, String.format("onNeedDeleteBookmark %s", bookmark));
        // The view is not updated directly. The model posts a BookmarksListChangedEvent after
        // deleting, and that event refreshes the list.
        browserBookmarksModel.deleteBookmark(bookmark);
    }

    @Override
    public void onNeedDismissBookmarks() {
        Log.d(LOG_TAG, String.format("onNeedDismissBookmarks"));
        browserPresenter.hideBookmarks();
    }

    @Override
    public void onNeedOpenBookmark(BrowserBookmarkEntity bookmark) {
        Log.d(LOG_TAG, String.format("onNeedOpenBookmark %s", bookmark));
        final String newUrl = bookmark.getUrl();
        // Opening a bookmark only loads its URL. Hiding the bookmarks panel is handled separately
        // by onNeedDismissBookmarks.
        browserPresenter.loadURL(newUrl);
    }

    @Override
    public void onNeedShowBookmarksOptions(BrowserBookmarkEntity bookmark) {
        Log.d(LOG_TAG, String.format("onNeedShowBookmarksOptions %s", bookmark));
        browserBookmarksView.showOptionsDialogForBookmark(bookmark);
    }

    @Override
    public void onNeedUpdateBookmarks(List<BrowserBookmarkEntity> bookmarkEntityList) {
        // Receives the list carried by the change event the view received.
        browserBookmarksView.updateBookmarksList(bookmarkEntityList);
        updateStarButton();
    }

    @Override
    public void onStarButtonClick(boolean newStateChecked) {
        Log.d(LOG_TAG, String.format("onStarButtonClick newStateChecked = " + newStateChecked));
        if (newStateChecked) {
            // add to favorites if state on
            browserPresenter.performSaveCurrentURLToBookmarks();
        } else {
            // delete from favorites if state off
            browserPresenter.performDeleteCurrentURLToBookmarks();
        }
    }

    @Override
    public void onViewCreated() {
        Log.d(LOG_TAG, "onViewCreated");
        final List<BrowserBookmarkEntity> bookmarks = browserBookmarksModel.retrieveBookmarks();
        browserBookmarksView.showBookmarks(bookmarks);
        initStarButtonState();
    }
}
