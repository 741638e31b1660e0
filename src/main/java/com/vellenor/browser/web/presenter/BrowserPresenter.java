/*
 * Connects the browser screen view to the browser model: view events such as back, touch, scroll
 * and toolbar actions, plus page callbacks from the WebView client, become model navigation calls
 * and view updates. The model exists only after onWebViewCreated, so init or setStartUrl must
 * supply the start URL and screen type before it, and most other methods assume a model is
 * present. The screen type picks the feedback: with an action bar it drives the title, progress
 * bar and auto-hiding controls; without one it shows a connecting dialog that a finished page load
 * hides. Event bus registration follows onResume and onPause, and each pause also clears privacy
 * data.
 */
package com.vellenor.browser.web.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellenor.browser.R;
import com.vellenor.browser.bookmarks.model.IBrowserBookmarksModel;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.entity.data.BrowserScreenArguments;
import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;
import com.vellenor.browser.web.model.BrowserModel;
import com.vellenor.browser.web.model.IBrowserModel;
import com.vellenor.browser.web.view.IBrowserView;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.utils.StringUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for browser screen.
 */
public class BrowserPresenter implements IBrowserPresenter {

    /**
     * The delayed touch check shows controls only when more than this many milliseconds have
     * passed since the last scroll.
     */
    public static final int DIFF_BETWEEN_SCROLL_AND_TOUCH_FRO_SHOW_CONTROLS_IN_MS = 1000;

    private static final String LOG_TAG = BrowserPresenter.class.getCanonicalName();

    private Context context;
    private IBrowserModel browserModel;
    private IBrowserView browserView;

    /**
     * Wall-clock milliseconds; onScroll writes it and the delayed runnable in onTouch reads it.
     */
    private long lastTimeScroll;
    private long lastTimeTouch;

    /**
     * Read only in onWebViewCreated, so a value set after the WebView exists is not loaded by this
     * class.
     */
    private String startURL;

    /**
     * Null until needSaveImageByURL is first called; afterwards holds the last image URL handed to
     * the model for saving.
     */
    private String lastURLForSave;

    /**
     * Null before init; then none of the type-specific branches run.
     */
    private BrowserScreenArguments.BrowserScreenType type;

    public BrowserPresenter(Context context, IBrowserView browserView) {

        this.context = context;
        this.browserView = browserView;
    }

    /**
     * Called from the bookmark task's onPostExecute, so the toast is shown on the UI thread.
     */
    private void addBookmarkEntity(BrowserBookmarkEntity browserBookmarkEntity) {
        Log.d(LOG_TAG, String.format("addBookmarkEntity", browserBookmarkEntity));

        browserModel.addURLToBookmarks(browserBookmarkEntity);

        ToastHelper.showToast(context, R.string.toast_browser_bookmarks_added);
    }

    /**
     * History is queried afresh on each call, because any navigation can change whether back or
     * forward is possible.
     */
    private void checkBackwardForwardButtons() {

        boolean canGoBack = browserModel.isCanBackInHistory();
        boolean canGoForward = browserModel.isCanForwardInHistory();

        browserView.setVisibilityForBackwardButton(canGoBack);
        browserView.setVisibilityForForwardButton(canGoForward);
    }

    private void goBackInHistory() {

        browserModel.goBackInHistory();
    }

    /**
     * The bookmarks overlay is closed first so the loaded page is visible. In action bar mode the
     * title shows the requested URL at once; onPageStarted later replaces it with the URL actually
     * loading.
     */
    private void showUrl(String url) {

        if (browserView.isBookmarksOpened()) {
            browserView.hideBookmarks();
        }
        browserModel.goToURL(url);

        if (type == BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR) {
            updateTitle(url);
        }
    }

    /**
     * Reads the URL from the model, since after a history step the page being shown is known only
     * there.
     */
    private void updateTitle() {

        String currentURL = browserModel.getCurrentURL();
        updateTitle(currentURL);
    }

    private void updateTitle(String url) {

        browserView.showTitle(url);
    }

    /**
     * Get bookmarks model.
     *
     * @return bookmarks model.
     */
    @Override
    public IBrowserBookmarksModel getBookmarksModel() {

        return browserModel.getBookmarksModel();
    }

    /**
     * Get current URL.
     *
     * @return current URL.
     */
    @Override
    public String getCurrentUrl() {

        return browserModel.getCurrentURL();
    }

    @Override
    public String getLastURLForSave() {

        return lastURLForSave;

    }

    /**
     * Handle back button listener to navigate through history.
     *
     * @return true to continue opening the browser.
     */
    @Override
    public boolean handleOnBackPressed() {

        // Example: with bookmarks open, back only closes them and returns true. With them closed
        // and history available, it steps back and returns true. With neither, it returns false so
        // the caller can handle back itself.
        boolean bookmarkAction = false;

        Log.d(LOG_TAG, String.format("handleOnBackPressed %s", bookmarkAction));

        if ((browserView != null) && (browserView.isBookmarksOpened())) {

            browserView.hideBookmarks();
            bookmarkAction = true;
        }

        boolean canGoBack = false;

        // The model is null until the WebView is created; back then simply reports nothing was
        // handled.
        if ((!bookmarkAction) && (browserModel != null)) {
            if (browserModel.isCanBackInHistory()) {
                goBackInHistory();
                canGoBack = true;

                // After a history step the title must come from the model, and the controls are
                // shown again in case scrolling hid them.
                if (type == BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR) {
                    updateTitle();
                    browserView.showControls();
                }
            }
        }

        return bookmarkAction || canGoBack;
    }

    @Override
    public void hideBookmarks() {

        browserView.hideBookmarks();
    }

    @Override
    public void init(BrowserScreenArguments params) {

        Log.d(LOG_TAG, String.format("init %s", params));
        startURL = params.getStartURL();
        type = params.getType();
    }

    @Override
    public void loadURL(String url) {

        showUrl(url);
    }

    @Override
    public void needSaveImageByURL(String url) {

        Log.d(LOG_TAG, "needSaveImageByURL " + url);

        lastURLForSave = url;

        browserModel.saveImageByURL(url);
    }

    @Override
    public void onActionBarMenuItemClick() {

        // The action bar offers the add option only when the current URL is not yet bookmarked.
        String currentURL = browserModel.getCurrentURL();
        boolean bookmarkAlreadyExist = browserModel.isBookmarkAlreadyExist(currentURL);
        boolean showBookmarkAdd = !bookmarkAlreadyExist;

        browserView.showActionBarOptions(showBookmarkAdd);
    }

    @Subscribe
    public void onBaseEvent(BaseEvent baseEvent) {

    }

    @Override
    public void onPageFinished(String url) {

        // Each screen type ends its own loading indicator; both checks fail when type is null.
        if (type == BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR) {
            browserView.stopProgressBar();
        }

        if (type == BrowserScreenArguments.BrowserScreenType.APP_WITHOUT_ACTION_BAR) {
            browserView.hideProgressDialog();
        }

        checkBackwardForwardButtons();
    }

    @Override
    public void onPageStarted(String url) {

        // Any URL containing this file scheme prefix gets a resource string as its title instead
        // of the local path.
        if (url.contains("file:///")) {
            updateTitle(context.getResources().getString(R.string.phantom_hope_page_url));
        } else {
            updateTitle(url);
        }

        if (type == BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR) {
            browserView.startProgressBar();
        }
    }

    @Override
    public void onPause() {

        Log.d(LOG_TAG, String.format("onPause"));

        Bus.unregister(this);

        // Every pause clears privacy data, so nothing survives the screen going to the background.
        browserModel.clearPrivacyData();
    }

    @Override
    public void onResume() {

        Log.d(LOG_TAG, String.format("onResume"));

        Bus.register(this);
    }

    @Override
    public void onScroll() {

        Log.d(LOG_TAG, "OnScroll");

        long currentTimeMillis = System.currentTimeMillis();

        // Controls hide at once on scroll; the timestamp then holds back the delayed show from a
        // touch that follows closely.
        browserView.hideControls();

        lastTimeScroll = currentTimeMillis;
    }

    /*
     * We hide bookmark list by swipe left (to right) gesture.
     *
     */
    @Override
    public void onSwipeLeft() {

        if (browserView.isBookmarksOpened()) {
            hideBookmarks();
        }
    }

    /**
     * Show the controls shortly after a touch, unless the page was scrolled recently.
     */
    @Override
    public void onTouch(MotionEvent event) {

        Log.d(LOG_TAG, "onTouch");
        // The time difference is measured when the runnable runs, 500 ms after the touch. Example:
        // scroll at 0 ms and touch at 200 ms, the check at 700 ms sees 700, not over 1000, so the
        // controls stay hidden; touch at 800 ms, the check at 1300 ms sees 1300 and shows them.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                long currentTimeMillis = System.currentTimeMillis();
                long diffBetweenScroll = currentTimeMillis - lastTimeScroll;

                if ((diffBetweenScroll > DIFF_BETWEEN_SCROLL_AND_TOUCH_FRO_SHOW_CONTROLS_IN_MS) && (
                        type == BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR)) {
                    browserView.showControls();
                }
            }
        };

        // A Handler built with no looper argument uses the calling thread's looper, so this needs
        // the UI thread and the runnable runs there.
        new Handler().postDelayed(runnable, 500);

        lastTimeTouch = System.currentTimeMillis();
    }

    @Override
    public void onWebViewCreated(View nonVideoLayout,
                                 ViewGroup videoLayout,
                                 View loadingView,
                                 WebView webView,
                                 VideoEnabledWebChromeClient.ToggledFullscreenCallback callback,
                                 boolean restoreState) {

        Log.d(LOG_TAG, String.format("onWebViewCreated %s", webView));

        // A new model is built for each created WebView, replacing any earlier one.
        browserModel = new BrowserModel(context, this, webView);

        browserModel.initModel(this, nonVideoLayout, videoLayout, loadingView, callback);

        if (startURL != null) {
            String resStartUrl = context.getResources().getString(R.string.text_start_url);
            // A start URL containing the start-URL resource string loads built-in HTML through
            // goToStringHtml; any other value is loaded as a URL.
            boolean isHttpUrl = !startURL.contains(resStartUrl);
            if ((isHttpUrl)) {
                showUrl(startURL);
            } else {
                browserModel.goToStringHtml();
            }
        }

        // The connecting dialog appears only on a fresh start, not when state is restored;
        // onPageFinished hides it again.
        if ((type == BrowserScreenArguments.BrowserScreenType.APP_WITHOUT_ACTION_BAR) && (!restoreState)) {
            String dialogTitle = StringUtil.getString(context, R.string.title_dialog_connecting_secured_application);
            String dialogText = StringUtil.getString(context, R.string.text_dialog_connecting_secured_application_text);
            browserView.showProgressDialog(dialogTitle, dialogText);
            browserView.hideControls();
        }

        // Sets the initial back and forward button visibility for the new WebView.
        checkBackwardForwardButtons();
    }

    @Override
    public void performClearPrivacy() {

        Log.d(LOG_TAG, String.format("performClearPrivacy"));

        browserModel.clearPrivacyData();
    }

    @Override
    public void performDeleteCurrentURLToBookmarks() {

        Log.d(LOG_TAG, String.format("performDeleteCurrentURLToBookmarks"));

        String currentUrl = browserModel.getCurrentURL();

        browserModel.removeBookmark(currentUrl);
    }

    @Override
    public void performGoBackward() {

        browserModel.goBackInHistory();

        checkBackwardForwardButtons();

    }

    @Override
    public void performGoForward() {

        browserModel.goForwardInHistory();

        checkBackwardForwardButtons();

    }

    /**
     * Load the URL that is currently in the address bar.
     */
    @Override
    public void performLoadingNewUrl() {

        Log.d(LOG_TAG, String.format("performLoadingNewUrl"));

        String urlQuery = browserView.retrieveURLQuery();

        // The model turns the raw address bar text into a URL before it is loaded.
        String interpretedURL = browserModel.tryConvertToURL(urlQuery);

        showUrl(interpretedURL);
    }

    @Override
    public void performOpenBookmarks() {

        Log.d(LOG_TAG, String.format("performOpenBookmarks"));

        browserView.showBookmarks();
    }

    @Override
    public void performPhantomHomeIconButtonPressed() {

        Log.d(LOG_TAG, String.format("performPhantomHomeIconButtonPressed"));

        browserView.closeBrowser();

        // The proxy is unset only after the screen is asked to close.
        browserModel.unSetProxy();
    }

    @Override
    public void performRefreshCurrentPage() {

        Log.d(LOG_TAG, String.format("performRefreshCurrentPage"));

        browserModel.refresh();
    }

    /**
     * Save current url to bookmarks.
     */
    @Override
    public void performSaveCurrentURLToBookmarks() {

        // onPreExecute reads the URL and title from the model on the UI thread, doInBackground
        // fetches and stores the favicon off it, and onPostExecute returns to the UI thread to add
        // the bookmark; the task's fields carry values between these phases.
        new AsyncTask<Void, Void, Void>() {

            public String title;
            public BrowserBookmarkEntity browserBookmarkEntity;
            public String urlQuery;

            @Override
            protected Void doInBackground(Void... params) {

                Bitmap bitmap = browserModel.getCurrentFavicon(urlQuery);
                Log.d(LOG_TAG, String.format("performSaveCurrentURLToBookmarks bitmap = " + bitmap));

                // Stays null when there is no favicon, so such a bookmark carries no favicon file.
                String faviconFile = null;

                if (bitmap != null) {
                    Log.d(LOG_TAG, String.format(
                            "performSaveCurrentURLToBookmarks bitmap width=" + bitmap.getWidth() + " height " +
                                    bitmap.getHeight()));
                    faviconFile = browserModel.saveFavicon(bitmap);

                    // The bitmap is recycled right after being written to a file, since it is not
                    // used again.
                    bitmap.recycle();
                }

                browserBookmarkEntity = new BrowserBookmarkEntity(urlQuery, title, faviconFile);

                return null;
            }

            @Override
            protected void onPostExecute(Void param) {

                super.onPostExecute(param);

                addBookmarkEntity(browserBookmarkEntity);
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                urlQuery = browserModel.getCurrentURL();

                // When no web page is available the URL stands in for the bookmark title.
                if (browserModel.isWebPageAvailable()) {
                    title = browserModel.getCurrentTitle();
                } else {
                    title = urlQuery;
                }
            }
        }.execute();
    }

    @Override
    public void setStartUrl(String stringUrl) {

        // Takes effect only if onWebViewCreated runs afterwards, because that is the one place the
        // start URL is loaded.
        this.startURL = stringUrl;
    }

}
