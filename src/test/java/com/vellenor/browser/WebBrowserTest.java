/*
 * Drives MainActivity's browser and messenger screens under Robolectric as a user would. openVault
 * creates the vault, dials its code as an outgoing call and builds MainActivity from the activity
 * that call starts. The tests then tap dashboard tiles, type into search fields, and click
 * action-bar buttons and menu items. They check the WebView shadow's loaded URL and history, the
 * fragment on screen, bookmarks and stored files. Favicon and suggestion lookups go to addresses
 * held in system properties, which point at loopback: either a port where nothing answers or a
 * small server a test starts and stops around its steps. Helpers idle the main looper after
 * acting, and waitFor polls for work that finishes off the main thread.
 */
package com.vellenor.browser;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duckduckgo.ac.SuggestionServer;
import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.BookmarksBl;
import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.browser.web.model.BrowserModel;
import com.vellenor.browser.web.view.WebBrowserFragment;
import com.vellenor.browser.web.view.WebMessengerFragment;
import com.vellenor.common.browser.search.EditWebSearchView;
import com.vellenor.common.browser.search.duckduckgo.DuckDuckGoWebSearch;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.proxy.ProxySettings;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.ui.activity.MainActivity;
import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardContainerFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    /**
     * The vault's code is also the number dialed in openVault to bring up MainActivity.
     */
    private static final String CODE = "4455667788";
    /**
     * The asset page the browser tile loads first; the history tests expect the back key to return
     * here before leaving the browser.
     */
    private static final String START_PAGE = "file:///android_asset/browser/newLandingPageNoProxy.html";
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openVault() {
        // Favicons and suggestions are asked of this machine, where nothing answers unless a test starts a server.
        System.setProperty(BrowserModel.FAVICON_URL_PROPERTY, "http://127.0.0.1:9/favicon?domain=");
        System.setProperty(DuckDuckGoWebSearch.SUGGESTION_URL_PROPERTY, "http://127.0.0.1:9/ac/?q=%s");
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        BaseBl.initSecureShearedPreference(application, CODE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        // Dialing the code as an ordered outgoing-call broadcast makes the receiver start an
        // activity; that started intent is what MainActivity is built from below.
        application.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, CODE), null);
        idle();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        idle();
        // A new install's update screen closes itself after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Clearing both properties keeps a test's server address from reaching the next test;
        // openVault sets the loopback defaults again.
        System.clearProperty(BrowserModel.FAVICON_URL_PROPERTY);
        System.clearProperty(DuckDuckGoWebSearch.SUGGESTION_URL_PROPERTY);
        controller.destroy();
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 100 times, sleeping 50 ms and idling the main looper between checks, so about 5
     * s in all. The final assertTrue checks once more, so a timeout fails the test instead of
     * returning quietly.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    private Fragment screen() {
        // Tests tell the dashboard, browser and messenger apart by this fragment's type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a dashboard tile: 0 the messenger, 3 the browser. */
    private void tapTile(int index) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_dashboard_apps);
        // Selecting the index scrolls the grid so the tile has a child view. Children exist only
        // for visible positions, hence subtracting getFirstVisiblePosition: index 3 with position
        // 2 first visible is child 1.
        grid.setSelection(index);
        idle();
        grid.getChildAt(index - grid.getFirstVisiblePosition()).findViewById(R.id.button_dashboard_app_in_grid).performClick();
        idle();
    }

    private WebView webView() {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    private String loaded() {
        // The shadow records the last URL asked of the WebView; nothing is fetched.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Plays the host web view's part when the last asked page loads: it enters the history and finishes. */
    private void pageLoads() {
        WebView web = webView();
        // Without this entry the shadow's history would stay empty, and back, forward and
        // canGoBack would have nothing to walk.
        shadowOf(web).pushEntryToHistory(loaded());
        // Called directly so the app's client reacts as it would to a finished page.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded());
        idle();
    }

    /** Types into a search field and presses the keyboard's Go. */
    private void go(int fieldId, String text) {
        EditWebSearchView field = (EditWebSearchView) activity.findViewById(fieldId);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Opens the browser's menu and picks the item with this title. */
    private void menu(String title) {
        // Opens the menu first so its items are in the window before the text search.
        click(R.id.button_action_bar_right_action);
        ArrayList<View> found = new ArrayList<>();
        // Matches by visible text anywhere in the window; the first match is used, and its parent
        // gets the click.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
    }

    @Test
    public void theTileOpensTheStartPageAndADashboardSearchItsResults() throws Exception {
        tapTile(3);
        assertTrue(screen() instanceof WebBrowserFragment);
        assertEquals(START_PAGE, loaded());
        // A positive first byte shows the start page asset is packaged, since the shadow only
        // records its URL.
        assertTrue(application.getAssets().open("browser/newLandingPageNoProxy.html").read() > 0);
        back();
        assertTrue(screen() instanceof DashboardContainerFragment);

        // An empty search stays on the dashboard; words open the browser, with the space sent as
        // %20.
        go(R.id.edit_dashboard_search, "");
        assertTrue(screen() instanceof DashboardContainerFragment);
        go(R.id.edit_dashboard_search, "duck soup");
        assertTrue(screen() instanceof WebBrowserFragment);
        assertEquals("https://duckduckgo.com/?q=duck%20soup", loaded());
    }

    /** Types into the address field and waits for its suggestions to show. */
    private EditWebSearchView typeForSuggestions(String text) throws Exception {
        EditWebSearchView field = (EditWebSearchView) activity.findViewById(R.id.edit_browser_url_or_search);
        // Focus is taken before typing so the field can show its popup; waitFor then allows for
        // the suggestion answer to arrive.
        field.requestFocus();
        field.setText(text);
        waitFor(field::isPopupShowing);
        return field;
    }

    @Test
    public void anAddressOrWordsLoadAndTheTypedTextGetsSuggestions() throws Exception {
        // Of the three phrases the server knows, the prefix duck brings back two in this order and
        // leaves goose out; Duckling's capital shows case does not block a match.
        SuggestionServer server = new SuggestionServer(Arrays.asList("duck soup", "Duckling", "goose"), 30000);
        System.setProperty(DuckDuckGoWebSearch.SUGGESTION_URL_PROPERTY, server.urlFormat());
        try {
            tapTile(3);
            go(R.id.edit_browser_url_or_search, "example.com");
            assertEquals("http://example.com", loaded());
            go(R.id.edit_browser_url_or_search, "duck soup");
            assertEquals("https://duckduckgo.com/?q=duck%20soup", loaded());

            EditWebSearchView field = typeForSuggestions("duck");
            ListAdapter suggestions = field.getAdapter();
            assertEquals(2, suggestions.getCount());
            assertEquals("duck soup", suggestions.getItem(0));
            assertEquals("Duckling", suggestions.getItem(1));
            field.setListSelection(1);
            // Completing with the second suggestion searches it at once.
            field.performCompletion();
            idle();
            assertEquals("https://duckduckgo.com/?q=Duckling", loaded());
        } finally {
            server.stop();
        }
    }

    @Test
    public void wordsWithAnAmpersandAreSearchedAndSuggestedWhole() throws Exception {
        SuggestionServer server = new SuggestionServer(Arrays.asList("salt & pepper", "salt water"), 30000);
        System.setProperty(DuckDuckGoWebSearch.SUGGESTION_URL_PROPERTY, server.urlFormat());
        try {
            tapTile(3);
            go(R.id.edit_browser_url_or_search, "salt & pepper");
            // The & goes out as %26 and spaces as %20, so the query is not split into a second
            // parameter; the single suggestion for salt & p shows the suggestion query kept the &
            // too.
            assertEquals("https://duckduckgo.com/?q=salt%20%26%20pepper", loaded());

            EditWebSearchView field = typeForSuggestions("salt & p");
            assertEquals(1, field.getAdapter().getCount());
            assertEquals("salt & pepper", field.getAdapter().getItem(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void backForwardRefreshAndTheBackKeyWalkTheHistoryThenClose() {
        tapTile(3);
        // Three loads enter history: the start page, then a and then b; with b current, previous
        // is enabled and forward is not.
        pageLoads();
        go(R.id.edit_browser_url_or_search, "a.example.com");
        pageLoads();
        go(R.id.edit_browser_url_or_search, "b.example.com");
        pageLoads();
        WebView web = webView();
        View previous = activity.findViewById(R.id.button_action_bar_previous_arrow);
        View forward = activity.findViewById(R.id.button_action_bar_forward_arrow);
        assertTrue(previous.isEnabled());
        assertFalse(forward.isEnabled());

        click(R.id.button_action_bar_previous_arrow);
        assertEquals("http://a.example.com", web.getUrl());
        assertTrue(forward.isEnabled());
        click(R.id.button_action_bar_forward_arrow);
        assertEquals("http://b.example.com", web.getUrl());
        click(R.id.button_action_bar_refresh);
        // After going back to a and forward to b, refresh reloads once rather than loading a new
        // address.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The back key walks b to a to the start page, and one more press leaves the browser for
        // the dashboard.
        back();
        assertEquals("http://a.example.com", web.getUrl());
        back();
        assertEquals(START_PAGE, web.getUrl());
        back();
        assertTrue(screen() instanceof DashboardContainerFragment);
    }

    @Test
    public void theBrowserBackgroundedAndBroughtBackStillShowsItsPage() {
        tapTile(3);
        go(R.id.edit_browser_url_or_search, "a.example.com");
        pageLoads();
        WebView web = webView();
        // A full pause-to-resume round trip must keep the same WebView instance, which still
        // accepts a new address afterwards.
        controller.pause().stop().restart().start().resume();
        idle();
        assertSame(web, webView());
        go(R.id.edit_browser_url_or_search, "b.example.com");
        assertEquals("http://b.example.com", loaded());
    }

    @Test
    public void aVideoLeavingFullscreenLeavesTheWindowNotFullscreen() {
        tapTile(3);
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        // A bare view and a no-op callback are enough to enter fullscreen; masking FLAG_FULLSCREEN
        // out of the window flags gives nonzero while the video shows and zero after
        // onHideCustomView.
        chrome.onShowCustomView(new View(activity), () -> { });
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The handler of one auth request; it keeps what the browser answered. */
    private static class AuthRequest extends HttpAuthHandler {
        /**
         * Returned by useHttpAuthUsernamePassword, so a test can make the request look like a
         * first attempt or a repeat.
         */
        private final boolean firstAttempt;
        private String answer;

        AuthRequest(boolean firstAttempt) {
            this.firstAttempt = firstAttempt;
        }

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return firstAttempt;
        }

        @Override
        public void proceed(String user, String password) {
            // Records user:password so the test can compare it with the stored proxy settings.
            answer = user + ":" + password;
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void onlyTheProxyGetsItsCredentialsAndOnlyOnce() {
        ProxySettings proxy = SettingsBl.getProxySettings(SettingsBl.getSettingsByCategory(SettingsCategory.PROXY));
        tapTile(3);
        WebView web = webView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        AuthRequest site = new AuthRequest(true);
        // A site's own auth request is cancelled rather than answered.
        client.onReceivedHttpAuthRequest(web, site, "a.example.com", "site");
        assertEquals("cancel", site.answer);
        AuthRequest first = new AuthRequest(true);
        client.onReceivedHttpAuthRequest(web, first, proxy.getHost(), "proxy");
        assertEquals(proxy.getUser() + ":" + proxy.getPassword(), first.answer);
        AuthRequest rejected = new AuthRequest(false);
        // A repeat request for the proxy, where useHttpAuthUsernamePassword is false, is cancelled
        // instead of sending the same credentials again.
        client.onReceivedHttpAuthRequest(web, rejected, proxy.getHost(), "proxy");
        assertEquals("cancel", rejected.answer);
    }

    /** A device's web view writes its history out; Robolectric's puts its own list, which clearHistory empties, into the state. */
    @Implements(WebView.class)
    public static class WebViewSavingItsHistory extends ShadowWebView {
        @Implementation
        @Override
        protected WebBackForwardList saveState(Bundle outState) {
            WebBackForwardList list = super.saveState(outState);
            // Putting a new ArrayList under the same key keeps the saved entries apart from the
            // shadow's own list.
            outState.putStringArrayList("ShadowWebView.History", new ArrayList<>(outState.getStringArrayList("ShadowWebView.History")));
            return list;
        }
    }

    @Test
    @Config(shadows = WebViewSavingItsHistory.class)
    public void theBrowserLeftOnAPageOpensOnItAgain() {
        tapTile(3);
        pageLoads();
        go(R.id.edit_browser_url_or_search, "a.example.com");
        pageLoads();
        // The pinch leaves the browser for the dashboard; opening the tile again must bring back
        // a.example.com with the start page still behind it.
        activity.onPinchGesture();
        idle();
        assertTrue(screen() instanceof DashboardContainerFragment);

        tapTile(3);
        assertEquals("http://a.example.com", webView().getUrl());
        assertTrue(webView().canGoBack());
    }

    /** A small picture as a PNG. */
    private static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so bytes saved by the app can be compared with these exactly.
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** A server on this machine that answers every request with these bytes as this type. */
    private static HttpServer serve(String type, byte[] body) throws Exception {
        // Port 0 lets the system pick a free loopback port, read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // Sending the body length before writing gives the client a fixed-length 200 response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Opens the browser's tile and bookmarks the address while the favicon setting points at a loopback PNG. */
    private void bookmarkWithIcon(String address) throws Exception {
        HttpServer favicons = serve("image/png", png());
        System.setProperty(BrowserModel.FAVICON_URL_PROPERTY, "http://127.0.0.1:" + favicons.getAddress().getPort() + "/favicon?domain=");
        try {
            tapTile(3);
            go(R.id.edit_browser_url_or_search, address);
            menu("Add bookmark");
            // Adding the bookmark finishes off the main thread; the server stops once the count
            // reaches 1, so any icon must have been fetched by then.
            waitFor(() -> BookmarksBl.getBookmarksList().size() == 1);
        } finally {
            favicons.stop(0);
        }
    }

    @Test
    public void aBookmarkIsAddedWithItsIconShownOpenedAndRemoved() throws Exception {
        bookmarkWithIcon("a.example.com");
        // Moving on to b first means that clicking the bookmark is seen to load a again.
        go(R.id.edit_browser_url_or_search, "b.example.com");

        menu("Bookmarks");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bookmarks_container).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.list_bookmarks);
        View row = list.getChildAt(0);
        assertEquals("http://a.example.com", ((TextView) row.findViewById(R.id.text_bookmarks_name)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.image_favicon)).getDrawable() instanceof BitmapDrawable);
        row.findViewById(R.id.layout_bookmark_item).performClick();
        idle();
        assertEquals("http://a.example.com", loaded());
        // Opening a bookmark loads it and also hides the list.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bookmarks_container).getVisibility());

        menu("Bookmarks");
        list.getChildAt(0).findViewById(R.id.button_delete).performClick();
        idle();
        // Deleting removes both the row and the stored bookmark.
        assertEquals(0, list.getCount());
        assertTrue(BookmarksBl.getBookmarksList().isEmpty());
    }

    @Test
    public void aBookmarkWithoutIconShowsNoneAndItsDeleteButton() throws Exception {
        bookmarkWithIcon("a.example.com");
        go(R.id.edit_browser_url_or_search, "b.example.com");
        // b is bookmarked after the icon server has stopped, so its lookup reaches nothing.
        menu("Add bookmark");
        waitFor(() -> BookmarksBl.getBookmarksList().size() == 2);

        menu("Bookmarks");
        ListView list = (ListView) activity.findViewById(R.id.list_bookmarks);
        assertNotNull(((ImageButton) list.getChildAt(1).findViewById(R.id.button_delete)).getDrawable());
        list.getChildAt(0).findViewById(R.id.button_delete).performClick();
        idle();
        View row = list.getChildAt(0);
        // With a deleted, b's row moves to index 0 and shows no favicon.
        assertEquals("http://b.example.com", ((TextView) row.findViewById(R.id.text_bookmarks_name)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.image_favicon)).getDrawable());
    }

    @Test
    public void anImageSavedFromAPageGoesIntoTheStorage() throws Exception {
        byte[] picture = png();
        HttpServer images = serve("image/png", picture);
        // Storage permission is granted before the image is saved.
        shadowOf(application).grantPermissions(PermissionType.STORAGE.getRequiredPermission());
        try {
            tapTile(3);
            pageLoads();
            // Marks the long-pressed spot as an image at the loopback URL, so the context menu
            // offers Save image first.
            shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/cat.png"));
            activity.openContextMenu(webView());
            idle();
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals("Save image", menu.getAdapter().getItem(0).toString());
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            waitFor(() -> FilesBl.getOrCreateFullDirectory(application, MainDirectory.PHANTOM_STORAGE).getContent().size() == 1);
        } finally {
            images.stop(0);
        }
        // The temporary download folder must end empty once the save is done.
        waitFor(() -> MainDirectory.getOrCreateDirectory(application, MainDirectory.DOWNLOAD_TEMP).list().length == 0);

        back();
        // Tile 1's photo grid lists the saved file; decrypting it with its stored password must
        // give back the exact PNG bytes.
        tapTile(1);
        GridView photos = (GridView) ((ViewGroup) activity.findViewById(R.id.view_grid_photos_media)).getChildAt(0);
        StorageFile saved = (StorageFile) photos.getAdapter().getItem(0);
        assertEquals("cat.png", saved.getPreviewName());
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        EncryptionManager.decrypt(application, saved.getFile().getPath(), saved.getPassword(), decrypted);
        assertArrayEquals(picture, decrypted.toByteArray());
    }

    @Test
    public void leavingTheBrowserClearsThePrivacyData() {
        CookieManager cookies = CookieManager.getInstance();
        // Set before the browser opens; leaving must remove this cookie along with the WebView's
        // history and cache.
        cookies.setCookie("http://a.example.com", "session=1");
        tapTile(3);
        WebView web = webView();
        go(R.id.edit_browser_url_or_search, "a.example.com");
        back();
        assertTrue(screen() instanceof DashboardContainerFragment);
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertNull(cookies.getCookie("http://a.example.com"));
    }

    @Test
    public void theMessengerTileLoadsItsAppWithoutAnAddressBarAndTheCrossClosesIt() {
        tapTile(0);
        assertTrue(screen() instanceof WebMessengerFragment);
        // The messenger tile loads its app with the action bar hidden and no address field.
        assertEquals("https://web.telegram.org/", loaded());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action_bar_outer).getVisibility());
        assertNull(activity.findViewById(R.id.edit_browser_url_or_search));
        Dialog connecting = ShadowDialog.getLatestDialog();
        // A connecting dialog shows until pageLoads finishes the page.
        assertTrue(connecting.isShowing());
        pageLoads();
        assertFalse(connecting.isShowing());

        // The cross is the right action button, found inside action_bar_browser.
        activity.findViewById(R.id.action_bar_browser).findViewById(R.id.button_action_bar_right_action).performClick();
        idle();
        assertTrue(screen() instanceof DashboardContainerFragment);
    }
}
