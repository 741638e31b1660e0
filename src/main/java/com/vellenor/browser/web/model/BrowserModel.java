/*
 * Drives a single WebView for the browser screen. initModel configures the view and its clients,
 * and other calls turn typed text into URLs or search queries, navigate, and wipe cookies, cache,
 * history and web storage. Navigation shares state with IncognitoWebViewClient: goToURL appends to
 * its list of previous URLs, and the history methods read that list to skip entries repeated by
 * reloads. Bookmark calls pass straight to a BrowserBookmarksModel, and images or videos are
 * downloaded in the background and handed to the storage import. initModel must run before goToURL
 * or initProxySettings, because it creates the client and loads the proxy settings.
 */
package com.vellenor.browser.web.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.browser.bookmarks.model.BrowserBookmarksModel;
import com.vellenor.browser.bookmarks.model.IBrowserBookmarksModel;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;
import com.vellenor.browser.videoview.VideoEnabledWebView;
import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.browser.search.AbstractWebSearch;
import com.vellenor.common.browser.search.duckduckgo.DuckDuckGoWebSearch;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.settings.proxy.ProxySettings;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.utils.DownloadUtil;
import com.vellenor.common.utils.ProxyUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BrowserModel implements IBrowserModel {
    /** A setting that points the favicon requests at another address (the given one is the default). */
    public static final String FAVICON_URL_PROPERTY = "browser.favicon.url";


    /**
     * Any dot in typed text makes tryConvertToURL treat the text as a host rather than a search
     * query.
     */
    public static final String DOT_STRING = ".";
    /**
     * The one web storage origin that clearPrivacyData leaves in place while deleting every other
     * one.
     */
    private static final String TELEGRAM_LOCAL_STORAGE_KEY = "https://web.telegram.org/";
    private static final String LOG_TAG = BrowserModel.class.getCanonicalName();
    private static final CharSequence HTTPS_PROTOCOL = "https://";
    private static final CharSequence HTTP_PROTOCOL = "http://";

    /**
     * Created in initModel and null before it. goBackInHistory and isCanBackInHistory check for
     * null; goToURL does not.
     */
    private IncognitoWebViewClient incognitoWebViewClient;
    private IBrowserBookmarksModel browserBookmarksModel;
    private Context context;
    private AbstractWebSearch abstractWebSearch;
    private WebView webView;
    /**
     * Read from the proxy settings category in initModel. initProxySettings dereferences it, so it
     * must be loaded first.
     */
    private ProxySettings proxySettings;
    private final IBrowserPresenter browserPresenter;

    /**
     * Only builds the bookmarks model and the search helper. The bookmarks model is initialised,
     * and the WebView configured, later in initModel.
     */
    public BrowserModel(final Context context, final IBrowserPresenter aPresenter, final WebView webView) {
        this.browserPresenter = aPresenter;
        this.context = context;
        this.webView = webView;
        this.browserBookmarksModel = new BrowserBookmarksModel(context);
        this.abstractWebSearch = new DuckDuckGoWebSearch();
    }

    /**
     * Add http protocol to string
     */
    private String addHttpProtocol(final String aURI) {
        // Only called by tryConvertToURL, once no protocol was found and a dot was.
        return HTTP_PROTOCOL + aURI;
    }

    /**
     * Clear cookies compatible to all apis
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();

        // On API M and newer, removeAllCookies is used and flush persists the change. Older APIs
        // wrap the removal in a CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(LOG_TAG, "Using clearCookies code for API >=" + String.valueOf(22));
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            Log.d(LOG_TAG, "Using clearCookies code for API <" + String.valueOf(22));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();

            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Is string contain dot
     */
    private boolean containDot(final String aURI) {
        return aURI.contains(DOT_STRING);
    }

    /**
     * Get connection status
     *
     * @return true if connected, false if no
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected. A connection still being
        // set up counts as connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Check is url have protocol
     */
    private boolean isURLHaveProtocol(final String aURI) {
        // This is a substring test, so the protocol may appear anywhere in the text, not just at
        // the start.
        return aURI.contains(HTTP_PROTOCOL) || aURI.contains(HTTPS_PROTOCOL);
    }

    /**
     * Downloads the file into DOWNLOAD_TEMP off the main thread and puts it into the vault through
     * the storage's import; the download is deleted once the import ends.
     */
    private void saveFile(final String aImageURL, final String aFileName) {
        // The temporary copy is named aFileName inside the directory returned by
        // MainDirectory.getOrCreateDirectory for DOWNLOAD_TEMP.
        final File download = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.DOWNLOAD_TEMP), aFileName);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the main thread. Any IOException is printed and reported as false, so
                // no import is started.
                try {
                    FileUtils.copyURLToFile(new URL(aImageURL), download);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean downloaded) {
                // onPostExecute runs on the main thread, so the storage operation is started from
                // there.
                if (downloaded) {
                    StorageOperationManager.execute(context, OperationType.IMPORT, Collections.singletonList(new BaseStorageFile(download)), new IOperationCallback() {
                        @Override
                        public void onOperationUpdated(Map<OperationType, Object> arg) {
                        }

                        @Override
                        public void onOperationFinished(Map<OperationType, Object> arg) {
                            // The temporary file is deleted only when the import reports finished;
                            // progress updates are ignored.
                            download.delete();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Get URL of DuckDuckGo search
     */
    private String useSearchEngineForQuery(String aQuery) {
        return abstractWebSearch.createURLForSearchQuery(aQuery);
    }

    @Override
    public void addURLToBookmarks(BrowserBookmarkEntity aBookmark) {
        Log.d(LOG_TAG, String.format("addURLToBookmarks %s", aBookmark));
        browserBookmarksModel.addURLToBookmarks(aBookmark);
    }

    @Override
    public void clearPrivacyData() {
        Log.d(LOG_TAG, String.format("clearPrivacyData"));
        // The true argument also removes cached files on disk, not only those in memory.
        webView.clearCache(true);
        webView.clearHistory();
        clearCookies(context);
        // Origins arrive asynchronously in the callback, so storage deletion can complete after
        // this method has returned.
        WebStorage.getInstance().getOrigins(new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map origins) {
                for (Object website : origins.keySet()) {
                    // Keys are compared with equals, so only an exact match of the kept origin
                    // survives.
                    if (!website.equals(TELEGRAM_LOCAL_STORAGE_KEY)) {
                        WebStorage.getInstance().deleteOrigin((String) website);
                    }
                }
            }


        });
    }

    @Override
    public IBrowserBookmarksModel getBookmarksModel() {
        return browserBookmarksModel;
    }

    @Override
    public Bitmap getCurrentFavicon(final String aURI) {
        Bitmap icon = null;
        try {
            // If the system property is set, it replaces the default prefix. aURI is appended
            // unchanged.
            String faviconURL = System.getProperty(FAVICON_URL_PROPERTY, "https://www.google.com/s2/favicons?domain=")
                    + aURI;

            // The network read happens on the calling thread. A malformed address or any read
            // error is printed and yields null.
            URL url = new URL(faviconURL);

            // openStream never gives null; the stream is closed once the icon is decoded.
            try (InputStream content = url.openStream()) {
                icon = ((BitmapDrawable) BitmapDrawable
                        .createFromStream(content, "favicon"))
                        .getBitmap();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    public String getCurrentTitle() {
        return webView.getTitle();
    }

    @Override
    public String getCurrentURL() {
        // Logged on every call, including the internal call from isCanBackInHistory.
        final String url = webView.getUrl();
        Log.d(LOG_TAG, String.format("getCurrentURL %s", url));
        return url;
    }

    @Override
    public void goBackInHistory() {
        Log.d(LOG_TAG, String.format("goBackInHistory"));
        // Counts how many trailing entries of the previous-URL list repeat the one before them, so
        // that one back press skips reload copies. For example, with [a, b, b, b], i=3 and i=2
        // match their predecessor and raise the count to 3. At i=1, b differs from a, so the loop
        // breaks and goBack runs three times. With no repeats, or no client, the count stays 1.
        int minusToNavigate = 1;
        if (incognitoWebViewClient != null) {
            List<String> listURLs = incognitoWebViewClient.getPreviousURLs();
            if (listURLs != null) {
                // some of pages was reloaded, so there is no point to navigate twice
                for (int i = listURLs.size() - 1; i > 0; i--) {
                    String url = listURLs.get(i);
                    if (i != 0) {
                        String prevURL = listURLs.get(i - 1);
                        if (url != null && prevURL != null && prevURL.equals(url)) {
                            minusToNavigate++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // Each goBack moves one step in the WebView's own history. The previous-URL list is not
        // trimmed here.
        if (webView != null) {
            for (int i = 0; i < minusToNavigate; i++) {
                webView.goBack();
            }
        }
    }

    @Override
    public void goForwardInHistory() {
        if (webView != null) {
            // Unlike goBackInHistory, no repeated entries are skipped.
            webView.goForward();
        }
    }

    @Override
    public void goToStringHtml() {
        // JavaScript is switched on before the landing page loads. Which of the two bundled asset
        // pages is used depends on isUserPrivilege.
        webView.getSettings().setJavaScriptEnabled(true);
        if (SubscribeSingleton.getInstance(context).isUserPrivilege()) {
            webView.loadUrl("file:///android_asset/browser/newLandingPageWithProxy.html");
        } else {
            webView.loadUrl("file:///android_asset/browser/newLandingPageNoProxy.html");
        }
    }

    @Override
    public void goToURL(final String aURL) {
        Log.d(LOG_TAG, String.format("goToURL %s", aURL));
        // The name is guessed from the URL alone, since no content disposition or MIME type is
        // passed.
        String fileName = URLUtil.guessFileName(aURL, null, null);
        // When DownloadUtil.isFileExists accepts the URL and the guessed name matches either
        // pattern, the file is saved rather than shown. Otherwise the URL is recorded for the
        // history logic and loaded.
        if (DownloadUtil.isFileExists(aURL) && (fileName.matches("png|jpg|jpeg|gif$") || fileName.matches("mp4|avi|mkv|mov$"))) {
            //if gif or video
            saveFile(aURL, fileName);
        } else {
            // Needs initModel to have run, since incognitoWebViewClient is created there. This
            // list is what goBackInHistory and isCanBackInHistory read.
            incognitoWebViewClient.getPreviousURLs().add(aURL);
            webView.loadUrl(aURL);
        }
    }

    @Override
    public void initModel(final IBrowserPresenter aPresenter,
                          View aNonVideoView, ViewGroup aVideoViewContainer, View aVideoLoading,
                          VideoEnabledWebChromeClient.ToggledFullscreenCallback aToggledFullscreenCallback) {
        // Bookmarks are initialised first, and the proxy settings are loaded before the client
        // that receives them is built.
        browserBookmarksModel.init();
        proxySettings = SettingsBl.getProxySettings(SettingsBl.getSettingsByCategory(SettingsCategory.PROXY));

        WebSettings webSettings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //to store webstorage.getOrigins() states, default is false
        webSettings.setDomStorageEnabled(true);
        // These two setters exist from Jelly Bean on. Both stop pages loaded from file URLs
        // reaching other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Inspects the hit test on each touch but changes nothing. Returning false leaves the
        // event to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() { //WebView を監視する
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result != null) {//nullかどうか
                    if (result.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {//HitTestResultの種類を取得
                    }
                }
                return false;
            }
        });

        // The client receives aPresenter and the proxy settings just loaded.
        incognitoWebViewClient = new IncognitoWebViewClient(context, proxySettings, aPresenter);
        webView.setWebViewClient(incognitoWebViewClient);
        // The cast requires the WebView given to the constructor to be a VideoEnabledWebView;
        // otherwise a ClassCastException is thrown.
        VideoEnabledWebView aVideoEnabledWebView = (VideoEnabledWebView)webView;
        IncognitoWebChromeClient aChromeClient = new IncognitoWebChromeClient(aNonVideoView, aVideoViewContainer, aVideoLoading, aVideoEnabledWebView);
        // The fullscreen callback is attached to the chrome client before the client is set on the
        // view.
        aChromeClient.setOnToggledFullscreen(aToggledFullscreenCallback);
        webView.setWebChromeClient(aChromeClient);

        // The proxy is applied only for privileged users; for others no proxy call is made.
        if (SubscribeSingleton.getInstance(context).isUserPrivilege()) {
            initProxySettings();
        }
    }

    public void initProxySettings() {
        Log.d(LOG_TAG, String.format("setProxySettings"));
        // Uses the host and port loaded in initModel. Calling this before then throws a
        // NullPointerException, because proxySettings is still null.
        ProxyUtil.setProxy(webView, proxySettings.getHost(),
                proxySettings.getPort());

    }

    @Override
    public boolean isBookmarkAlreadyExist(String aURL) {
        return browserBookmarksModel.isBookmarkAlreadyExist(aURL);
    }

    @Override
    public boolean isCanBackInHistory() {
        // Starts from the WebView's answer and can only turn it false. It drops each entry equal
        // to the next one, and drops the last entry if it equals the current URL, then reports
        // false when nothing is left. For example, [a, a] with current URL a leaves nothing, so
        // false; [a, b] with current URL b keeps a, so true stays.
        boolean result = false;
        if (webView != null) {
            result = webView.canGoBack();

            if (result && incognitoWebViewClient != null) {
                //counter navigation to non-valid url (reloaded by javascript)
                List<String> listURLs = incognitoWebViewClient.getPreviousURLs();
                List<String> cleanedListURL = new ArrayList<>();
                if (listURLs != null) {
                    int listLength = listURLs.size();
                    for (int i = 0; i < listLength; i++) {
                        String url = listURLs.get(i);
                        int nextIndex = i + 1;
                        if (nextIndex < listLength) {
                            String nextURL = listURLs.get(nextIndex);
                            // A null next entry also drops the entry being checked.
                            if (nextURL != null && !nextURL.equals(url)) {
                                //than its different webpages
                                cleanedListURL.add(url);
                            }
                        } else {
                            String currentURL = getCurrentURL();
                            if (currentURL != null && !currentURL.equals(url)) {
                                cleanedListURL.add(url);
                            }
                        }
                    }
                    if (cleanedListURL.size() < 1) {
                        result = false;
                    }
                }
            }
        }
        Log.d(LOG_TAG, String.format("isCanBackInHistory %b", result));
        return result;
    }

    @Override
    public boolean isCanForwardInHistory() {
        boolean result = false;
        if (webView != null) {
            result = webView.canGoForward();
        }
        return result;
    }

    @Override
    public boolean isWebPageAvailable() {
        // Reflects device connectivity only; no request is made to any page.
        return isConnected();
    }

    @Override
    public void refresh() {
        Log.d(LOG_TAG, String.format("refresh"));
        webView.reload();
    }

    @Override
    public void removeBookmark(String aURL) {
        browserBookmarksModel.removeBookmark(aURL);
    }

    @Override
    public String saveFavicon(final Bitmap aFaviconBitmap) {
        return browserBookmarksModel.saveFavicon(aFaviconBitmap);
    }

    @Override
    public void saveImageByURL(final String aImageURL) {
        // Same name guessing as goToURL, but the download always starts, with no pattern check.
        String fileName = URLUtil.guessFileName(aImageURL, null, null);
        saveFile(aImageURL, fileName);
    }

    @Override
    public String tryConvertToURL(final String aURI) {
        if (!isURLHaveProtocol(aURI)) {
            if (containDot(aURI)) {
                return addHttpProtocol(aURI);
            } else {
                return useSearchEngineForQuery(aURI);
            }
        }
        return aURI;
    }

    @Override
    public void unSetProxy() {
        // Passes an empty host and port 0 to ProxyUtil in place of the stored settings.
        // proxySettings itself is kept, so initProxySettings can apply it again.
        ProxyUtil.setProxy(webView, "", 0);
    }
}
