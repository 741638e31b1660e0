/*
 * Robolectric tests of the choice SplashActivity makes at start and of what it does when the user
 * leaves. Each test launches through launch, which records every controller so closeDatabases can
 * destroy them all and then close each database type. answerPermissionRequest takes the pending
 * permission request from the activity's started intents and sends back a result in which every
 * permission is either granted or refused. The cases covered are a vault folder on external
 * storage with no database, a database file that already exists, and a database that is open when
 * the user leaves.
 */
package com.vellenor.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.onboarding.OnBoardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * A list is kept because a single test may launch the activity more than once.
     */
    private final List<ActivityController<SplashActivity>> launched = new ArrayList<>();

    private ActivityController<SplashActivity> launch() {
        // setup runs create, start and resume, so the activity has already made its start decision
        // when get() returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        launched.add(controller);
        return controller;
    }

    @After
    public void closeDatabases() {
        for (ActivityController<SplashActivity> controller : launched) {
            controller.destroy();
        }
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
    }

    /**
     * For example, results(2, PERMISSION_DENIED) returns two entries that are both
     * PERMISSION_DENIED.
     */
    private static int[] results(int count, int result) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }

    /** The system's permission dialog answers: all granted or all refused. */
    private void answerPermissionRequest(SplashActivity activity, boolean grant) {
        // Each call takes the next started intent from the queue, so a second request in the same
        // test is answered by a second call.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only a grant is recorded in the shadow application; a refusal is reported in the results
        // alone.
        if (grant) {
            shadowOf(application).grantPermissions(permissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        results(permissions.length, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void vaultFolderWithoutRestoreAccessShowsTheButtonThatAsksForIt() {
        // mkdirs returns true only if the folder did not exist yet, so the vault folder exists but
        // no database does.
        assertTrue(new File(Environment.getExternalStorageDirectory(), MainDirectory.PHANTOM_STORAGE.getName()).mkdirs());
        SplashActivity activity = launch().get();
        View navigator = activity.findViewById(R.id.navigator_container);
        assertEquals(View.VISIBLE, navigator.getVisibility());
        // Nothing starts on its own; the splash screen waits for its button.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.splash_button).performClick();
        // The button asks for the RESTORE permission and nothing else.
        assertEquals(Arrays.asList(PermissionType.RESTORE.getRequiredPermission()),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answerPermissionRequest(activity, false);
        // After a refusal the button stays visible and nothing starts, so the user can press it
        // again.
        assertEquals(View.VISIBLE, navigator.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.splash_button).performClick();
        answerPermissionRequest(activity, true);
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withADatabaseTheOnBoardingPermissionsAreChecked() throws Exception {
        // An empty file at the database path is enough for the splash screen to take the database
        // as existing.
        File database = application.getDatabasePath(DatabaseType.DATABASE.getName());
        database.getParentFile().mkdirs();
        assertTrue(database.createNewFile());

        SplashActivity refused = launch().get();
        // A refusal shows the toast saying the permission is needed and then finishes the
        // activity.
        answerPermissionRequest(refused, false);
        assertEquals(application.getString(R.string.text_toast_splash_permission_required_for_launch), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        SplashActivity granted = launch().get();
        answerPermissionRequest(granted, true);
        // Once the permissions are granted, the splash screen opens the dialer, where the vault
        // code is entered.
        assertEquals(Intent.ACTION_DIAL, shadowOf(granted).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheAppWipesTempFilesAndClosesTheDatabase() throws Exception {
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        shadowOf(application).grantPermissions(PermissionType.PHONE_STATE.getRequiredPermission());
        // The database is opened before launch, and the assertion after launch shows that starting
        // the splash screen leaves it open.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, "123456", true);
        assertTrue(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        File temp = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.TEMP), "decrypted.jpg");
        assertTrue(temp.createNewFile());

        ActivityController<SplashActivity> controller = launch();
        assertTrue(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        // Pausing and stopping, without destroying, is enough to delete the temp file, close the
        // database and finish the activity.
        controller.pause().stop();
        assertFalse(temp.exists());
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertTrue(controller.get().isFinishing());
    }
}
