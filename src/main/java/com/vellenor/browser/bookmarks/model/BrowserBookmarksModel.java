package com.vellenor.browser.bookmarks.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.vellenor.bl.BookmarksBl;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.entity.event.BookmarksListChangedEvent;
import com.vellenor.common.entitys.bookmarks.BookmarkEntity;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.file.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps an in-memory list of bookmarks for lookups and mirrors every add and delete to
 * BookmarksBl. Each change posts a BookmarksListChangedEvent that carries this live list, not a
 * copy.
 */
public class BrowserBookmarksModel implements IBrowserBookmarksModel {
    private static final String LOG_TAG = BrowserBookmarksModel.class.getCanonicalName();
    private List<BrowserBookmarkEntity> bookmarks = new ArrayList<>();
    private Context context;

    public BrowserBookmarksModel(Context context) {
        this.context = context;
    }

    @NonNull
    private BrowserBookmarkEntity convert(BookmarkEntity bookmarkEntity) {
        final String url = bookmarkEntity.getUrl();
        final String title = bookmarkEntity.getName();
        final String iconPath = bookmarkEntity.getIcon();
        return new BrowserBookmarkEntity(url, title, iconPath);
    }

    /**
     * The URL is also used as the category, so bookmarks with the same URL share a category.
     */
    @NonNull
    private BookmarkEntity convert(BrowserBookmarkEntity browserBookmarkEntity) {
        final String url = browserBookmarkEntity.getUrl();
        final String title = browserBookmarkEntity.getTitle();
        final String iconPath = browserBookmarkEntity.getIconPath();
        final String category = url;
        return new BookmarkEntity(url, title, iconPath, category);
    }

    /**
     * Linear scan for an exact, case-sensitive URL match that returns the first hit or null. url
     * must be non-null, since equals is called on it.
     */
    @Nullable
    private BrowserBookmarkEntity findBookmarkByUrl(String url) {
        for (BrowserBookmarkEntity bookmark : bookmarks) {
            final String bookmarkUrl = bookmark.getUrl();
            if (url.equals(bookmarkUrl)) {
                Log.d(LOG_TAG, String.format("findBookmarkByUrl %s -> %s", url, bookmark));
                return bookmark;
            }
        }
        Log.d(LOG_TAG, String.format("findBookmarkByUrl %s -> %s", url, null));
        return null;
    }

    private void generateFakeBookmarks() {
        final boolean needToGenerate = bookmarks.isEmpty();
        if (needToGenerate) {
            final BrowserBookmarkEntity googleEntity = new BrowserBookmarkEntity("http://www.google.com", "Google", null);
            bookmarks.add(googleEntity);
            final BrowserBookmarkEntity yahooEntity = new BrowserBookmarkEntity("http://www.yahoo.com", "Yahoo", null);
            bookmarks.add(yahooEntity);
            Log.d(LOG_TAG, "generateFakeBookmarks finished");
        }
    }

    @Override
    public void addURLToBookmarks(BrowserBookmarkEntity bookmark) {
        // There is no duplicate check here, so the same URL can be added twice.
        bookmarks.add(bookmark); // for quick access
        Log.d(LOG_TAG, String.format("addURLToBookmarks bookmark=%s", bookmark));

        // long term storage
        final BookmarkEntity bookmarkEntity = convert(bookmark);
        BookmarksBl.saveBookmark(bookmarkEntity);

        Bus.post(new BookmarksListChangedEvent(bookmarks));
    }

    @Override
    public void deleteBookmark(BrowserBookmarkEntity bookmark) {
        Log.d(LOG_TAG, String.format("deleteBookmark bookmark=%s", bookmark));
        // Removal from the list depends on BrowserBookmarkEntity equality. The stored copy is
        // deleted through a new BookmarkEntity built from the same fields.
        bookmarks.remove(bookmark);

        final BookmarkEntity bookmarkEntity = convert(bookmark);
        BookmarksBl.deleteBookmark(bookmarkEntity);
        // The favicon file is removed only if a path was recorded and the file still exists. The
        // result of delete is ignored.
        final String iconPath = bookmark.getIconPath();
        if (iconPath != null) {
            final File bookmarkIconFile = new File(iconPath);
            if (bookmarkIconFile.exists()) {
                bookmarkIconFile.delete();
            }
        }

        Bus.post(new BookmarksListChangedEvent(bookmarks));
    }

    @Override
    public void init() {
        final List<BookmarkEntity> bookmarksList = BookmarksBl.getBookmarksList();
        for (BookmarkEntity bookmarkEntity : bookmarksList) {
            final BrowserBookmarkEntity browserBookmarkEntity = convert(bookmarkEntity);
            bookmarks.add(browserBookmarkEntity);
        }
    }

    @Override
    public boolean isBookmarkAlreadyExist(String url) {
        final BrowserBookmarkEntity existedBookmark = findBookmarkByUrl(url);
        return existedBookmark != null;
    }

    @Override
    public void removeBookmark(String url) {
        final BrowserBookmarkEntity bookmark = findBookmarkByUrl(url);
        if (bookmark != null) {
            bookmarks.remove(bookmark);
            deleteBookmark(bookmark);
        }
    }

    @Override
    public List<BrowserBookmarkEntity> retrieveBookmarks() {
        // Returns the live internal list, so callers see later adds and deletes.
        Log.d(LOG_TAG, String.format("retrieveBookmarks bookmarks=%s", Arrays.toString(bookmarks.toArray())));
        return bookmarks;
    }

    @Override
    public String saveFavicon(Bitmap favicon) {
        // Favicons are named by the current time in milliseconds, e.g. 1500000000000.png. Two
        // saves in the same millisecond write to the same file.
        final File bookmarksFolderDir = MainDirectory.getOrCreateDirectory(context, MainDirectory.BOOKMARKS);
        bookmarksFolderDir.mkdir();
        final long timeMillis = System.currentTimeMillis();
        final String fileName = String.format("%s.png", timeMillis);
        final File saveFile = new File(bookmarksFolderDir, fileName);
        final Bitmap.CompressFormat pngFormat = Bitmap.CompressFormat.PNG;
        final int maxQuality = 100;
        try {
            BitmapHelper.saveBitmapToFile(favicon, saveFile, pngFormat, maxQuality);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The path is returned even if saving failed, so the file may be missing. The log then
        // shows length 0.
        final String bitmapFilePath = saveFile.getAbsolutePath();
        Log.d(LOG_TAG, String.format("saved bookmarks %s %s", bitmapFilePath, saveFile.length()));
        return bitmapFilePath;
    }
}
