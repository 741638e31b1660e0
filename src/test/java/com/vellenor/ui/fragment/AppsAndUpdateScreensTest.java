/*
 * Robolectric tests of the apps catalogue screens and the one-time update screen, run against a
 * local PhantomWebService that setUp starts before each test and tearDown stops afterwards. The
 * catalogue and icons load off the main thread, so waitFor polls a condition while it moves the
 * main looper forward. openVault opens the database directly instead of dialing, and openApps then
 * waits out the update screen and the catalogue before it opens the apps grid from the dashboard.
 * Posted UI-state events are collected in posted, and assertOpened checks the screen and start URL
 * of the most recent one.
 */
package com.vellenor.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.apps.AppsBl;
import com.vellenor.bl.apps.ImageLoaderListener;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.utils.VolleySingleton;
import com.vellenor.dal.services.AppsService;
import com.vellenor.dal.services.TimestampsService;
import com.vellenor.ui.activity.MainActivity;
import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardContainerFragment;
import com.vellenor.ui.fragment.apps.AppsDirectoryFragment;
import com.vellenor.ui.fragment.apps.AppsPagerFragment;
import com.vellenor.ui.list.AppsPotentialCategoryListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import phantom.server.PhantomWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsAndUpdateScreensTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Whole events are kept, not only their states, because assertOpened also reads their
     * arguments.
     */
    private final List<ChangeMainUIScreenStateEvent> posted = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private PhantomWebService server;

    @Subscribe
    public void onEvent(ChangeMainUIScreenStateEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        // A new server is started for each test. A test that stops it must start it again, because
        // tearDown stops it unconditionally.
        server = PhantomWebService.start(8089, "127.0.0.1", 5222, "localhost");
        Bus.register(this);
    }

    @After
    public void tearDown() {
        Bus.unregister(this);
        if (controller != null) {
            controller.destroy();
        }
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
        server.stop();
    }

    /** Runs the main looper through the next frames, so lists lay out what changed. */
    private static void idle() {
        // Unlike a plain idle, this moves the clock forward 100 ms and runs the tasks that come
        // due in that time, such as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked up to 400 times with a 25 ms sleep between checks, which is
        // about 10 s of real time. The final assert fails if the condition is still false.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }

    /** Opens the vault as the dialed code does: its database, then MainActivity. */
    private MainActivity openVault() {
        // The database is opened with the same code the dial would use, which skips the broadcast
        // path that MainActivityTest covers.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, "4455667788", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the vault once the update screen has gone and the catalogue is in, then the apps screen from the dashboard. */
    private GridView openApps(String... installed) throws Exception {
        openVault();
        // Moving the clock forward 3 s lets the update screen of a new install close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !AppsBl.getPotentialApps().isEmpty());
        for (PotentialAppCategoryEntity category : AppsBl.getPotentialApps()) {
            for (PotentialAppEntity app : category.getApps()) {
                // Titles must match exactly. For example, openApps("News", "Mail") installs
                // exactly those two apps from the loaded catalogue.
                if (Arrays.asList(installed).contains(app.getTitle())) {
                    AppsBl.installApp(app);
                }
            }
        }
        controller.get().findViewById(R.id.button_action_bar_left_action).performClick();
        idle();
        assertTrue(current() instanceof AppsPagerFragment);
        return (GridView) controller.get().findViewById(R.id.grid_apps);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    private void assertOpened(PhantomUIState state, String url) {
        // If nothing has been posted yet, reading the last event throws IndexOutOfBoundsException.
        ChangeMainUIScreenStateEvent last = posted.get(posted.size() - 1);
        assertEquals(state, last.getNewUIState());
        assertEquals(url, last.getArguments().getString("START_URL_KEY"));
    }

    @Test
    public void browseSearchInstallAndOpenAnAppAfterTheAgeQuestion() throws Exception {
        GridView grid = openApps();
        // The first tile opens the directory only after an age question, which the positive answer
        // accepts.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        answer(DialogAction.POSITIVE);
        assertTrue(current() instanceof AppsDirectoryFragment);
        final RecyclerView categories = (RecyclerView) controller.get().findViewById(R.id.list_apps_directory);
        AppsPotentialCategoryListAdapter adapter = (AppsPotentialCategoryListAdapter) categories.getAdapter();
        // Before any search there are three categories, and "adult" is last.
        assertEquals(3, adapter.getItemCount());
        assertEquals("adult", ((PotentialAppCategoryEntity) adapter.getItem(2)).getName());

        controller.get().findViewById(R.id.button_action_bar).performClick();
        ((EditText) controller.get().findViewById(R.id.edit_action_bar_search)).setText("CHAT");
        // The filter result arrives asynchronously. "CHAT" in capitals still narrows the list to
        // the single social category.
        waitFor(() -> adapter.getItemCount() == 1);
        idle();
        assertEquals("social", text(categories.getChildAt(0), R.id.text_apps_potential_category_title));
        RecyclerView apps = (RecyclerView) categories.getChildAt(0).findViewById(R.id.list_horizontal_apps);
        assertEquals(1, apps.getChildCount());
        // A tap while the list is being refreshed, before its rows have positions again, is let go.
        apps.getAdapter().notifyDataSetChanged();
        // This first tap comes during the refresh and is ignored. The second tap installs the app,
        // and the third opens it at its start URL.
        apps.getChildAt(0).performClick();
        idle();
        apps.getChildAt(0).performClick();
        idle();
        assertEquals(application.getString(R.string.text_apps_status_installed), text(apps.getChildAt(0), R.id.text_app_status));
        apps.getChildAt(0).performClick();
        assertOpened(PhantomUIState.WEB_APP, "http://127.0.0.1:8089/apps/chat");

        // Back returns to the dashboard, and the apps grid opened again shows the newly installed
        // app in the first cell.
        controller.get().onBackPressed();
        idle();
        assertTrue(current() instanceof DashboardContainerFragment);
        controller.get().findViewById(R.id.button_action_bar_left_action).performClick();
        idle();
        grid = (GridView) controller.get().findViewById(R.id.grid_apps);
        assertEquals("Chat Rooms", text(grid.getChildAt(0), R.id.text_app_name));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertOpened(PhantomUIState.WEB_APP, "http://127.0.0.1:8089/apps/chat");
    }

    @Test
    public void removeAnAppFromTheGrid() throws Exception {
        GridView grid = openApps("News", "Mail");
        // A long press on the first tile shows a close button on that tile only.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.button_app_close).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.button_app_close).getVisibility());

        grid.getChildAt(0).findViewById(R.id.button_app_close).performClick();
        idle();
        // Confirming removes News, leaving Mail, which moves into the first cell.
        answer(DialogAction.POSITIVE);
        List<String> installed = new ArrayList<>();
        for (AppEntity app : AppsBl.getInstalledApps()) {
            installed.add(app.getTitle());
        }
        assertEquals(Arrays.asList("Mail"), installed);
        assertEquals("Mail", text(grid.getChildAt(0), R.id.text_app_name));

        // Back leaves remove mode but stays on the apps pager, hiding the close button and
        // clearing the icon's background.
        controller.get().onBackPressed();
        idle();
        assertTrue(current() instanceof AppsPagerFragment);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.button_app_close).getVisibility());
        assertNull(grid.getChildAt(0).findViewById(R.id.image_app_icon).getBackground());
    }

    @Test
    public void anAppsIconLoadedAgainStaysOnDisk() throws Exception {
        openVault();
        final File icon = new File(application.getFilesDir(), "News.png");
        // The condition holds once the icon path stored for app id "1" equals News.png in the
        // files directory.
        waitFor(() -> {
            Cursor stored = AppsService.getAppIcon("1");
            stored.moveToFirst();
            String path = stored.getString(0);
            stored.close();
            return icon.getPath().equals(path);
        });
        // Loading the same icon again through the listener must leave the file on disk.
        VolleySingleton.getInstance(application).getImageLoader()
                .get("http://127.0.0.1:8089/files/icon.png", new ImageLoaderListener(application, "1", "News"));
        idle();
        assertTrue(icon.exists());
    }

    @Test
    public void aFailedCatalogueLoadIsTriedAgainAtTheNextStart() throws Exception {
        // With the server stopped, the first catalogue load fails. The wait passes once the stored
        // next-reload time is no later than now, meaning a retry is due.
        server.stop();
        openVault();
        waitFor(() -> {
            Cursor reload = TimestampsService.loadAppsFromServer();
            reload.moveToFirst();
            long next = reload.getLong(reload.getColumnIndexOrThrow("timestamp"));
            reload.close();
            return next <= System.currentTimeMillis();
        });
        // The vault is closed and the server restarted, so the next start retries the load and the
        // catalogue comes in.
        controller.pause().stop().destroy();
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        server = PhantomWebService.start(8089, "127.0.0.1", 5222, "localhost");
        openVault();
        waitFor(() -> !AppsBl.getPotentialApps().isEmpty());
    }

    @Test
    public void theUpdateScreenShowsOnceAndItsLinksOpen() {
        openVault();
        assertTrue(current() instanceof UpdateFragment);
        controller.get().findViewById(R.id.text_support_link).performClick();
        idle();
        // The support link posts a BROWSER state whose start URL is the second entry, index 1, of
        // url_update_array.
        assertOpened(PhantomUIState.BROWSER, application.getResources().getStringArray(R.array.url_update_array)[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(current() instanceof UpdateFragment);

        // The database file is kept, so reopening goes straight to the dashboard, which shows the
        // update screen appears only once.
        controller.pause().stop().destroy();
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        openVault();
        assertTrue(current() instanceof DashboardContainerFragment);
    }
}
