/*
 * Drives the settings screen and the cloud backup end to end under Robolectric: each test opens
 * the dashboard of the vault prepared in createVault, taps the gear, and works setting rows that
 * the helpers find by their titles. Settings are checked both on screen and in the values
 * SettingsBl stores, and restart reopens the vault to show they persist. The cloud tests grant
 * storage, open the cloud panel, then follow uploads into the temporary drive folder named by a
 * system property and restores back into the vault. tearDown resets shared state (databases,
 * preference flags, owned subscriptions, two singletons' instance fields) so one test cannot leak
 * into the next.
 */
package com.vellenor.ui.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.Switch;
import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.cloud.api.GDriveCloud;
import com.vellenor.cloud.service.BackupService;
import com.vellenor.common.billing.BillingProcessor;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.OneOfSeveralSpinnerOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.google.GoogleApiClientSingleton;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.utils.ComponentEnum;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.ui.activity.MainActivity;
import com.vellenor.ui.fragment.backup.CloudProviderFragment;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the cloud backup, opened from the dashboard's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndCloudBackupTest {
    /**
     * The vault's code: the same value opens the database and the secure preferences, and is typed
     * into the restore field; restoring with any other code is expected to fail.
     */
    private static final String CODE = "4455667788";
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    @Before
    public void createVault() {
        // Registers a Google account so the cloud panel has an account to show; the account the
        // panel displays follows the gms.account property, which a test may change before pressing
        // change_account.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        // Opens the main database under CODE; restart repeats this call with the last argument
        // false after the activity is gone.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        BaseBl.initSecureShearedPreference(application, CODE);
        System.setProperty("gms.drive.folder", drive.getRoot().getPath());
        System.setProperty("gms.account", "owner@example.com");
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before openSettings ran.
        if (controller != null) {
            controller.destroy();
        }
        // Every type is closed, including BACKUP, which a restore opens.
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
        // a backup service's timer outlives its test: it waits for an activation that no longer comes
        SharedPrefUtil.getInstance(application).putBoolean("activate", false);
        // Undoes the subscription theUserPlanShowsTheSubscription adds, so later tests start on
        // the free plan.
        ownedSubscriptions().clear();
        SubscribeSingleton.getInstance(application).setIsUserPrivilege(false);
        // Clears the static instance field of each singleton by reflection so neither keeps
        // referring to this test's activity client.
        for (Class<?> singleton : new Class<?>[]{GoogleApiClientSingleton.class, GDriveCloud.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> ownedSubscriptions() throws Exception {
        Field owned = BillingProcessor.class.getDeclaredField("ownedSubscriptions");
        owned.setAccessible(true);
        return (List<String>) owned.get(SubscribeSingleton.getInstance(application).getBillingProcessor());
    }

    /**
     * The main looper is paused under Robolectric; this runs every task queued on it so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 600 times with 25 ms sleeps, about 15 s plus looper time; sleeping lets
     * background threads progress and idle runs what they post to the main thread. The final
     * assertTrue turns a timeout into a failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }

    /** The open vault's dashboard, then its gear. */
    private MainActivity openSettings() {
        // setup runs create, start and resume, so the dashboard is on screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A new install's update screen closes itself after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The gear is the action bar's right button.
        controller.get().findViewById(R.id.button_action_bar_right_action).performClick();
        idle();
        return controller.get();
    }

    /** Leaves the vault and dials into it again. */
    private MainActivity restart() {
        // Takes the activity through its whole lifecycle; openSettings then replaces controller
        // with a new one.
        controller.pause().stop().destroy();
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, false);
        return openSettings();
    }

    /**
     * Scans only the direct children of the settings list and matches a row by its title text
     * against the option's name; children without a title view are skipped.
     */
    private static View row(MainActivity activity, SettingsConfig option) {
        LinearLayout rows = activity.findViewById(R.id.layout_settings);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.text_title_option);
            if (title != null && title.getText().toString().equals(option.getName())) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test naming the option when no row matches.
        throw new AssertionError("no row " + option.getName());
    }

    private static Spinner spinner(MainActivity activity, SettingsConfig option) {
        return row(activity, option).findViewById(R.id.delete_from_storage_spinner_options);
    }

    /**
     * AdapterView reports a selection change during layout, so the spinner is measured and laid
     * out, and the looper idled, to let the selection listener run and save the choice.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, spinner.getMeasuredWidth(), spinner.getMeasuredHeight());
        idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Delivers a finger-like down and up at the view's centre, 50 ms apart and sharing one
        // down time, instead of calling performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
    }

    private Object setting(SettingsConfig option) {
        // Reads the stored value from the database rather than from the widget.
        return SettingsBl.getOneSettings(option, DatabaseType.DATABASE).getOptionValue();
    }

    /** A file in the vault as an import leaves it: its bytes, its thumbnail and its record. */
    private File storeFile() throws Exception {
        // Content and thumbnail are written into two directories under the same name, and saveFile
        // records both with their keys.
        File file = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE), "f00d");
        FileUtils.writeStringToFile(file, "encrypted photo", "UTF-8");
        File thumbnail = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.THUMBNAILS), "f00d");
        FileUtils.writeStringToFile(thumbnail, "encrypted thumbnail", "UTF-8");
        FilesBl.saveFile("photo.jpg", 1000L, file.getName(), null, "file-key", thumbnail.getPath(), "thumbnail-key");
        return file;
    }

    /** The settings' cloud button, with storage allowed. */
    private void openCloud(MainActivity activity) {
        // Storage permissions are granted before the BACKUP row's button is clicked.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity, SettingsConfig.BACKUP).findViewById(R.id.reset_button).performClick();
        idle();
        // Confirms the panel shows the registered account and can start a backup.
        assertEquals("Account: owner@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertTrue(activity.findViewById(R.id.activate_cloud).isEnabled());
    }

    private static byte[] unzipped(File zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Only the first entry is read; each uploaded file is expected to be a zip holding a
            // single entry.
            in.getNextEntry();
            return IOUtils.toByteArray(in);
        }
    }

    @Test
    public void settingsKeepTheirValuesAndTheGuideStartsAgain() {
        MainActivity activity = openSettings();
        assertEquals("4.1.4", ((TextView) row(activity, SettingsConfig.VERSION).findViewById(R.id.text_text_value_option)).getText().toString());
        Switch notifications = row(activity, SettingsConfig.ACTIVE_NOTIFICATIONS).findViewById(R.id.settings_switch);
        assertTrue(notifications.isChecked());
        // Turns notifications off; after restart both the switch and the SHOW_NOTIFICATIONS
        // preference must read false, and the read's default of true makes a missing key fail.
        tap(notifications);
        select(spinner(activity, SettingsConfig.DELETE_IMPORTED_FILES), 2);

        activity = restart();
        assertFalse(((Switch) row(activity, SettingsConfig.ACTIVE_NOTIFICATIONS).findViewById(R.id.settings_switch)).isChecked());
        assertFalse(SharedPrefUtil.getInstance(application).getBoolean("SHOW_NOTIFICATIONS", true));
        assertEquals(2, spinner(activity, SettingsConfig.DELETE_IMPORTED_FILES).getSelectedItemPosition());

        // back to "ask" forgets the answer remembered by the import dialog
        SettingsBl.updateSettings(new OneOfSeveralSpinnerOption(SettingsConfig.DELETE_IMPORTED_FILES_STATE.getName(), 1, SettingsCategory.NONE), DatabaseType.DATABASE);
        select(spinner(activity, SettingsConfig.DELETE_IMPORTED_FILES), 1);
        assertEquals(1, setting(SettingsConfig.DELETE_IMPORTED_FILES));
        assertEquals(0, setting(SettingsConfig.DELETE_IMPORTED_FILES_STATE));

        // No dashboard hint is pending before APP_GUIDE's button is pressed; returning to the
        // dashboard must then show the tutorial bar.
        assertFalse(HintBarManager.getInstance(application).isNeedShowHint(PhantomUIState.DASHBOARD));
        row(activity, SettingsConfig.APP_GUIDE).findViewById(R.id.reset_button).performClick();
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tutorial_bar).getVisibility());
    }

    @Test
    public void theLauncherIconIsPickedOrHidden() {
        MainActivity activity = openSettings();
        PackageManager packageManager = application.getPackageManager();
        // One row per choice, giving the DEFAULT then DIALER component states: 1 shows only the
        // dialer, 2 disables both, 0 shows only the default.
        int[][] expected = {
                {PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_ENABLED},
                {PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED},
                {PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED}};
        // The order 1, 2, 0 changes both components between steps and ends on 0.
        int[] choices = {1, 2, 0};
        for (int i = 0; i < choices.length; i++) {
            select(spinner(activity, SettingsConfig.LAUNCHER_CONTROL), choices[i]);
            assertEquals(choices[i], setting(SettingsConfig.LAUNCHER_CONTROL));
            assertEquals(expected[i][0], packageManager.getComponentEnabledSetting(ComponentEnum.DEFAULT.getName()));
            assertEquals(expected[i][1], packageManager.getComponentEnabledSetting(ComponentEnum.DIALER.getName()));
        }
    }

    @Test
    public void theVaultIsBackedUpToTheConnectedAccount() throws Exception {
        File file = storeFile();
        MainActivity activity = openSettings();
        openCloud(activity);

        // The next account; change_account must make the panel show it.
        System.setProperty("gms.account", "second@example.com");
        activity.findViewById(R.id.change_account).performClick();
        idle();
        assertEquals("Account: second@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());

        // Robolectric records the service start without running it, so the test builds the service
        // from the recorded intent and calls its start command.
        activity.findViewById(R.id.activate_cloud).performClick();
        // the system runs the service that the application started
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        final SharedPrefUtil preferences = SharedPrefUtil.getInstance(application);
        // Waits until backup_now is stored false; the default true keeps it waiting while the key
        // is absent.
        waitFor(() -> !preferences.getBoolean("backup_now", true));

        File cloudFolder = new File(drive.getRoot(), "second@example.com/" + MainDirectory.PHANTOM_STORAGE.getName());
        // The stored file is uploaded zipped under its own name, and the main database under
        // BACKUP's name with identical bytes.
        assertArrayEquals(FileUtils.readFileToByteArray(file), unzipped(new File(cloudFolder, file.getName())));
        assertArrayEquals(FileUtils.readFileToByteArray(application.getDatabasePath(DatabaseType.DATABASE.getName())),
                unzipped(new File(cloudFolder, DatabaseType.BACKUP.getName())));
        // Nothing is written for the account that was replaced.
        assertFalse(new File(drive.getRoot(), "owner@example.com/" + MainDirectory.PHANTOM_STORAGE.getName()).exists());
    }

    @Test
    public void theVaultIsRestoredFromTheCloudWithTheCode() throws Exception {
        final File file = storeFile();
        MainActivity activity = openSettings();
        openCloud(activity);
        final boolean[] uploaded = {false};
        // Starts an upload directly and waits for its end callback.
        GDriveCloud.getInstance(GoogleApiClientSingleton.getInstance(activity).getClient()).uploader(() -> uploaded[0] = true);
        waitFor(() -> uploaded[0]);
        // Removes both the record and the file so the restore must bring them back.
        FilesBl.deletePhantomFile(FilesBl.getPhantomFileByOriginalPath(file.getPath()));
        assertFalse(file.exists());

        // The first click comes before a code is entered; the second click, after typing, submits
        // it.
        activity.findViewById(R.id.restore_from_cloud).performClick();
        EditText code = activity.findViewById(R.id.phantom_restore_code);
        // Five digits, one short of the six the error asks for: the field shows the error and
        // nothing is restored.
        code.setText("12345");
        activity.findViewById(R.id.restore_from_cloud).performClick();
        assertEquals("Phantom code contains 6-15 digits, try again", code.getError().toString());
        assertNull(FilesBl.getPhantomFileByOriginalPath(file.getPath()));

        code.setText(CODE);
        activity.findViewById(R.id.restore_from_cloud).performClick();
        // The restore counts as finished once the record is back and the BACKUP database has been
        // closed.
        waitFor(() -> FilesBl.getPhantomFileByOriginalPath(file.getPath()) != null && !BaseBl.isDatabaseOpen(DatabaseType.BACKUP));
        assertEquals("encrypted photo", FileUtils.readFileToString(file, "UTF-8"));
    }

    @Test
    public void anUploadTellsItsEndOnceOnTheMainThread() throws Exception {
        MainActivity activity = openSettings();
        openCloud(activity);
        // Thread-safe list because the callback may add from another thread while the test thread
        // reads.
        final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        GDriveCloud.getInstance(GoogleApiClientSingleton.getInstance(activity).getClient())
                .uploader(() -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()));
        waitFor(() -> !onMainThread.isEmpty());
        // Exactly one call, and it ran on the main looper.
        assertEquals(Collections.singletonList(true), onMainThread);
    }

    @Test
    public void aRestoreWithAnotherCodeSaysItFailed() throws Exception {
        MainActivity activity = openSettings();
        openCloud(activity);
        final boolean[] uploaded = {false};
        GDriveCloud.getInstance(GoogleApiClientSingleton.getInstance(activity).getClient()).uploader(() -> uploaded[0] = true);
        waitFor(() -> uploaded[0]);

        activity.findViewById(R.id.restore_from_cloud).performClick();
        ((EditText) activity.findViewById(R.id.phantom_restore_code)).setText("99887766");
        activity.findViewById(R.id.restore_from_cloud).performClick();
        waitFor(() -> "Restore failed, check the account and your phantom code".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changingTheAccountDuringABackupKeepsTheButtons() {
        MainActivity activity = openSettings();
        openCloud(activity);
        // Marks a backup as running without starting one.
        SharedPrefUtil.getInstance(application).putBoolean("inProcess", true);
        activity.findViewById(R.id.change_account).performClick();
        idle();
        assertEquals("Backup in progress, try again later", ShadowToast.getTextOfLatestToast());
        // The refused change must leave no progress view and both buttons usable.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress_view).getVisibility());
        assertTrue(activity.findViewById(R.id.activate_cloud).isEnabled());
        assertTrue(activity.findViewById(R.id.restore_from_cloud).isEnabled());
    }

    @Test
    public void theCloudScreenOpenedAgainHoldsOneAccountPanel() {
        MainActivity activity = openSettings();
        openCloud(activity);
        // Back to the dashboard, the gear again, then the cloud panel again.
        activity.onBackPressed();
        activity.findViewById(R.id.button_action_bar_right_action).performClick();
        idle();
        openCloud(activity);
        // Counts CloudProviderFragment instances among the top-level fragments and each one's
        // child fragments.
        long panels = activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(screen -> Stream.concat(Stream.of(screen), screen.getChildFragmentManager().getFragments().stream()))
                .filter(fragment -> fragment instanceof CloudProviderFragment).count();
        assertEquals(1, panels);
    }

    @Test
    public void theCloudScreenCanBeLeftWhileAnAccountConnects() {
        MainActivity activity = openSettings();
        openCloud(activity);
        // Back is pressed before the looper idles, so the account change is still pending when the
        // screen is left; reopening must still pass openCloud's checks.
        activity.findViewById(R.id.change_account).performClick();
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.button_action_bar_right_action).performClick();
        idle();
        openCloud(activity);
    }

    @Test
    public void theUserPlanShowsTheSubscription() throws Exception {
        MainActivity activity = openSettings();
        assertEquals("free", ((TextView) row(activity, SettingsConfig.USER_PLAN).findViewById(R.id.text_text_value_option)).getText().toString());
        // Adding a subscription id to the processor's list, then restarting, must turn the plan
        // row to subscribed.
        ownedSubscriptions().add("phantom_v3_790");
        activity = restart();
        assertEquals("subscribed", ((TextView) row(activity, SettingsConfig.USER_PLAN).findViewById(R.id.text_text_value_option)).getText().toString());
    }
}
