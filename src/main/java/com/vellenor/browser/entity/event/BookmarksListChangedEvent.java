/*
 * Carries a list of bookmark entities. The constructor stores the given list reference and the
 * getter returns that same reference, so the list is shared with whoever built the event.
 */
package com.vellenor.browser.entity.event;

import com.vellenor.browser.entity.data.BrowserBookmarkEntity;

import java.util.ArrayList;
import java.util.List;

public class BookmarksListChangedEvent {
    private List<BrowserBookmarkEntity> bookmarkEntityList = new ArrayList<>();

    public BookmarksListChangedEvent(List<BrowserBookmarkEntity> bookmarkEntityList) {
        this.bookmarkEntityList = bookmarkEntityList;
    }

    public List<BrowserBookmarkEntity> getBookmarkEntityList() {
        return bookmarkEntityList;
    }
}
