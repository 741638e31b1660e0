/*
 * Walks the onboarding and restore activities through Robolectric. start() builds
 * OnBoardingActivity, and the click and type helpers act on the current state's view, then drain
 * the main looper so state changes settle before asserting. Tests cover moving between WELCOME,
 * TUTORIAL, SET_CODE and READY, the code length rules, finishing into the dialer with the database
 * created, restoring a local backup, and rotation. After each test, tearDown destroys the activity
 * and closes the database.
 */
package com.vellenor.onboarding;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.view.fragment.restore.NoBackupFragment;
import com.vellenor.onboarding.view.fragment.restore.RestoreFinishFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<OnBoardingActivity> controller;

    @After
    public void tearDown() {
        // Only start() sets controller, so tests that build only RestoreActivity leave it null.
        // The database is closed every time so an open handle does not carry into the next test.
        if (controller != null) controller.destroy();
        BaseBl.closeDatabase(DatabaseType.DATABASE);
    }

    private OnBoardingActivity start() {
        controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private OnBoardingScreenState state(OnBoardingActivity activity) {
        return activity.getCurrentStateView().getViewStateInOnBoarding();
    }

    private void click(OnBoardingActivity activity, int id) {
        // Searching from the root view finds buttons anywhere in the window, not only inside the
        // current state's own view.
        activity.getCurrentStateView().getView().getRootView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walkThroughOnBoarding() {
        // Arrows, paging to index 1 and Back all move between states. Back on WELCOME finishes the
        // activity, and isFinishing shows this without an idle.
        OnBoardingActivity activity = start();
        assertEquals(OnBoardingScreenState.WELCOME, state(activity));
        click(activity, R.id.button_get_started);
        assertEquals(OnBoardingScreenState.TUTORIAL, state(activity));
        click(activity, R.id.button_right_arrow);
        assertEquals(OnBoardingScreenState.SET_CODE, state(activity));
        click(activity, R.id.button_left_arrow);
        assertEquals(OnBoardingScreenState.TUTORIAL, state(activity));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_on_boarding_state);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingScreenState.SET_CODE, state(activity));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingScreenState.TUTORIAL, state(activity));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingScreenState.WELCOME, state(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private OnBoardingActivity startAtSetCode() {
        OnBoardingActivity activity = start();
        click(activity, R.id.button_get_started);
        click(activity, R.id.button_right_arrow);
        assertEquals(OnBoardingScreenState.SET_CODE, state(activity));
        return activity;
    }

    private void type(OnBoardingActivity activity, String code) {
        ((EditText) activity.getCurrentStateView().getView().findViewById(R.id.edit_text_code)).setText(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setTheSecretCode() {
        // Five digits keep the next arrow disabled and six enable it. Sixteen typed characters are
        // cut to 15. READY echoes the code, and changing it returns to SET_CODE with an empty
        // field.
        OnBoardingActivity activity = startAtSetCode();
        View next = activity.findViewById(R.id.button_right_arrow);
        type(activity, "12345");
        assertFalse(next.isEnabled());
        type(activity, "123456");
        assertTrue(next.isEnabled());
        type(activity, "1234567890123456");
        assertEquals(15, ((EditText) activity.getCurrentStateView().getView().findViewById(R.id.edit_text_code)).length());
        type(activity, "123456");
        click(activity, R.id.button_right_arrow);
        assertEquals(OnBoardingScreenState.READY, state(activity));
        assertEquals("123456", ((TextView) activity.getCurrentStateView().getView().findViewById(R.id.text_phantom_code)).getText().toString());

        click(activity, R.id.text_change_code);
        assertEquals(OnBoardingScreenState.SET_CODE, state(activity));
        assertEquals("", ((EditText) activity.getCurrentStateView().getView().findViewById(R.id.edit_text_code)).getText().toString());
    }

    @Test
    public void finishingCreatesTheVaultAndOpensTheDialerWithTheCode() {
        // An account and the phone-state permission are set before starting. Finishing must dial
        // tel: followed by the code, leave the database existing but closed, and accept the code.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        shadowOf(application).grantPermissions(PermissionType.PHONE_STATE.getRequiredPermission());
        OnBoardingActivity activity = startAtSetCode();
        type(activity, "9081726354");
        click(activity, R.id.button_right_arrow);
        click(activity, R.id.button_ready_to_go);

        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:9081726354", dialer.getDataString());
        assertTrue(BaseBl.isDatabaseExist(application, DatabaseType.DATABASE));
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertTrue(BaseBl.isCodeCorrect(application, "9081726354"));
    }

    /** Runs the main looper until the restore's background task has answered. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Checks first, then sleeps and idles, for up to 200 rounds, and asserts once more at the
        // end, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void restoreTheLocalBackupWithItsCode() throws Exception {
        // Without a backup, RestoreActivity shows NoBackupFragment.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        ActivityController<RestoreActivity> noBackup = Robolectric.buildActivity(RestoreActivity.class).setup();
        assertTrue(noBackup.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NoBackupFragment);
        noBackup.destroy();

        // A database with code 556677 is created, closed and backed up, then the live database is
        // deleted, so onboarding offers restore.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, "556677", true);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        BackupBl.backupDatabase(application);
        application.deleteDatabase(DatabaseType.DATABASE.getName());

        OnBoardingActivity welcome = start();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.button_restore).getVisibility());
        click(welcome, R.id.button_restore);
        Intent restore = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());

        ActivityController<RestoreActivity> restoreController = Robolectric.buildActivity(RestoreActivity.class, restore).setup();
        final RestoreActivity activity = restoreController.get();
        final EditText code = (EditText) activity.findViewById(R.id.phantom_code);
        // A wrong code sets an error on the field, leaves the database closed and is not accepted.
        // The right code reaches RestoreFinishFragment with the database open.
        code.setText("000000");
        activity.findViewById(R.id.restore_button).performClick();
        waitFor(() -> code.getError() != null);
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertFalse(BaseBl.isCodeCorrect(application, "000000"));

        code.setText("556677");
        activity.findViewById(R.id.restore_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RestoreFinishFragment);
        assertTrue(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        restoreController.destroy();
    }

    @Test
    public void restoreScreenShowsOneFragmentAfterRotation() {
        // Its pause dismisses every DialogType dialog; those that earlier tests' screens left belong to windows now gone.
        for (DialogType type : DialogType.values()) {
            ReflectionHelpers.setField(type, "dialog", null);
        }
        // After recreate, the container must hold one child view rather than one per creation.
        ActivityController<RestoreActivity> restore = Robolectric.buildActivity(RestoreActivity.class).setup().recreate();
        assertEquals(1, ((ViewGroup) restore.get().findViewById(R.id.fragment_container)).getChildCount());
        restore.destroy();
    }

    @Test
    public void rotatingOnTheCodeTabKeepsTheAppRunning() {
        startAtSetCode();
        // Only checks that recreating on SET_CODE and then running a second of looper time throws
        // nothing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
