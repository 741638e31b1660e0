/*
 * Robolectric tests that open MainActivity the way a user does, by dialing CODE, and then check
 * which fragment it shows, which UI-state events it posts and what happens when the user leaves.
 * Before each test, createVault creates the database with CODE, sets up the secure preferences and
 * closes the database again, so every test starts with a locked vault that already exists. The
 * test registers itself on Bus, so onEvent collects every posted screen state in order. tearDown
 * unregisters the test, destroys any controller that is still open and closes all database types.
 */
package com.vellenor.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.storage.media.fragment.MediaFragment;
import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardContainerFragment;
import com.vellenor.ui.fragment.permissions.PermissionsFragment;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same value creates the database and is dialed in openVault, so the dial is intercepted
     * only while the two match.
     */
    private static final String CODE = "4455667788";
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and keeps the
     * states in the order they were posted.
     */
    private final List<PhantomUIState> postedStates = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Subscribe
    public void onEvent(ChangeMainUIScreenStateEvent event) {
        postedStates.add(event.getNewUIState());
    }

    @Before
    public void createVault() {
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        // The database is created with CODE and then closed, which is why the first test can
        // assert that it is closed before any dial.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        BaseBl.initSecureShearedPreference(application, CODE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        Bus.register(this);
    }

    @After
    public void tearDown() {
        Bus.unregister(this);
        // controller is null when a test never opened the vault or has already set it back to null
        // itself.
        if (controller != null) {
            controller.destroy();
        }
        // Every database type is closed, not only DATABASE, so no handle that the activity opened
        // stays open into the next test.
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
    }

    private static void idle() {
        // idle runs the tasks that are already due without moving the clock forward, so delayed
        // tasks such as the update screen's 3 s close stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dials a number as the phone app does: an ordered broadcast whose final data is the number to call. */
    private String dial(String number) {
        // The "unset" placeholder lets a caller tell a final receiver that never ran apart from
        // one that received null result data.
        final String[] callGoesTo = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The number is passed as the initial result data and this final receiver reads it after
        // every ordered receiver has run. If no receiver changes it, the number comes back
        // unchanged; if a receiver clears it, the result is null and the call is cancelled.
        application.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callGoesTo[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Ordered broadcasts are delivered on the main looper, so the result is only set once the
        // looper has been run.
        idle();
        return callGoesTo[0];
    }

    private MainActivity openVault() {
        // A null result means the code was swallowed. The intercepting side then starts
        // MainActivity, and the next line picks up that start.
        assertNull(dial(CODE));
        Intent vault = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vault.getComponent().getClassName());
        // The activity is built from the very intent that the dial started, so it sees the same
        // extras a real launch would carry.
        controller = Robolectric.buildActivity(MainActivity.class, vault).setup();
        idle();
        // A new install's update screen closes itself after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    private Fragment current(MainActivity activity) {
        // Each screen is a fragment placed in fragment_container, so the tests identify the
        // visible screen by that fragment's class.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void dialingTheCodeOpensTheVaultAndOtherNumbersGoThrough() {
        // Any other number comes back as it was dialed, starts no activity and leaves the database
        // closed.
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));

        MainActivity activity = openVault();
        assertTrue(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertTrue(current(activity) instanceof DashboardContainerFragment);
    }

    @Test
    @Config(qualifiers = "w480dp")
    public void dashboardTilesAndGearPostTheirStatesAndTheHintShowsOnce() {
        // Clearing the hint manager makes the tutorial bar count as never shown, so it must appear
        // on the first open.
        HintBarManager.getInstance(application).clear();
        MainActivity activity = openVault();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tutorial_bar).getVisibility());

        GridView grid = (GridView) activity.findViewById(R.id.grid_dashboard_apps);
        // A 480 dp wide screen holds five tiles of 72 dp with 8 dp margins in a row.
        assertEquals(5, grid.getNumColumns());
        // Only the children the grid has laid out are clicked, and they are clicked in grid order.
        // Their four states come first in the list below, and the gear button's SETTINGS state
        // comes last.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.button_dashboard_app_in_grid).performClick();
        }
        activity.findViewById(R.id.button_action_bar_right_action).performClick();
        assertEquals(Arrays.asList(PhantomUIState.MESSAGING, PhantomUIState.MEDIA, PhantomUIState.CAMERA,
                PhantomUIState.BROWSER, PhantomUIState.SETTINGS), postedStates);

        // The full lifecycle runs down and the database is closed again, so the second openVault
        // dials against a locked vault just as a fresh start would.
        controller.pause().stop().destroy();
        controller = null;
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        activity = openVault();
        // The bar is gone on the second open, which shows the hint appears only once.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_tutorial_bar).getVisibility());
    }

    /** Accepts the explanation and answers the system's permission request. */
    private void answerPermissions(MainActivity activity, boolean grant) {
        // accept_button belongs to the explanation screen, and pressing it is what makes the
        // system permission request.
        activity.findViewById(R.id.accept_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only the storage permission is asked for.
        assertEquals(Arrays.asList(PermissionType.STORAGE.getRequiredPermission()), Arrays.asList(permissions));
        // A new int array holds 0s, and 0 is PERMISSION_GRANTED, so a grant needs no fill. A
        // refusal fills every entry with PERMISSION_DENIED.
        int[] results = new int[permissions.length];
        if (grant) {
            // Granting in the shadow application also makes later permission checks pass, not only
            // this one result.
            shadowOf(application).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    @Test
    public void aStateThatNeedsPermissionsIsExplainedFirstAndAskedAgainAfterARefusal() {
        MainActivity activity = openVault();
        // MEDIA needs storage access, so asking for it first brings up the explanation screen
        // instead of the media screen.
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA));
        idle();
        assertTrue(current(activity) instanceof PermissionsFragment);

        answerPermissions(activity, false);
        // After a refusal the explanation screen stays, so its accept button can ask for the
        // permission again.
        assertTrue(current(activity) instanceof PermissionsFragment);
        answerPermissions(activity, true);
        assertTrue(current(activity) instanceof MediaFragment);
    }

    @Test
    public void theSubscriptionCantBeBoughtHere() {
        MainActivity activity = openVault();
        SubscribeSingleton subscription = SubscribeSingleton.getInstance(activity);
        subscription.initDialog(DialogType.PURCHASE_APP, activity, "the courier");
        idle();
        MaterialDialog purchase = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the dialog, but neither the privilege flag nor the
        // subscription flag becomes true.
        purchase.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(purchase.isShowing());
        assertFalse(subscription.isUserPrivilege());
        assertFalse(subscription.isUserSubscribed(false));
    }

    @Test
    public void leavingTheVaultBacksUpWipesAndCloses() throws Exception {
        MainActivity activity = openVault();
        // A file placed in the TEMP directory lets the test see that leaving the vault wipes it.
        File temp = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.TEMP), "preview.jpg");
        assertTrue(temp.createNewFile());
        // Pausing and stopping, without destroying, is enough to count as leaving: a backup file
        // appears, temp files are deleted, the database closes and the activity finishes.
        controller.pause().stop();
        assertTrue(new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName()).exists());
        assertFalse(temp.exists());
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertTrue(activity.isFinishing());
    }
}
