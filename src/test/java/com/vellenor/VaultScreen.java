/*
 * Base for Robolectric tests that begin inside an opened vault. openVault creates the encrypted
 * database and preferences for the code, closes them again, grants the permissions and dials the
 * code as an outgoing-call broadcast. It then builds MainActivity from the intent that broadcast
 * started. Subclasses drive the screen through the click, swipe and press helpers, which end with
 * idle, and reach views through tab, grid and dialog. closeVault clears the subscription, destroys
 * the activity and closes every database type.
 */
package com.vellenor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.BaseBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.ui.activity.MainActivity;

import org.junit.After;

import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * A vault whose storage and camera permissions are granted, opened by dialing its code: the dashboard is showing.
 * Background work of AsyncTasks runs at once on the main thread, and frames come only as the clock goes on (the
 * screens have spinners that never stop), so each step ends after a second of frames.
 */
public abstract class VaultScreen {
    /**
     * The same code is the database and preference password and the dialed number; the dial opens
     * the vault only while the two match.
     */
    private static final String CODE = "4455667788";
    protected final Application application = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void openVault() {
        // Both switches are set before anything is launched, so the app's first tasks and frames
        // already follow them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(true);
        // Gives the app one account of type com.google to find.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        // The database is created with the code and closed again, so the app opens it itself once
        // the code is dialed.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        BaseBl.initSecureShearedPreference(application, CODE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        shadowOf(application).grantPermissions(PermissionType.STORAGE.getRequiredPermission());
        shadowOf(application).grantPermissions(PermissionType.CAMERA_ALL.getRequiredPermission());
        // Sent as an ordered broadcast whose initial result data is the number, as the system
        // sends an outgoing call.
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, CODE);
        application.sendOrderedBroadcast(call, null, null, null, Activity.RESULT_OK, CODE, null);
        // Lets the receivers run, so the activity they start is recorded before it is read below.
        idle();
        // Builds MainActivity from the intent the call receiver started; setup brings it to the
        // resumed, visible state.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
        // A new install's update screen closes itself after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Settles the frames that follow once the update screen has closed.
        idle();
    }

    /** The billing stand-in owns the subscription or not; the app reads it as it does at its start. */
    public static void setPaid(boolean paid) {
        SubscribeSingleton subscription = SubscribeSingleton.getInstance(RuntimeEnvironment.getApplication());
        // The billing processor's owned list is read by reflection and edited in place, so the
        // processor sees the change without a setter.
        List<String> subscriptions = ReflectionHelpers.getField(subscription.getBillingProcessor(), "ownedSubscriptions");
        subscriptions.clear();
        if (paid) {
            subscriptions.add(ReflectionHelpers.<String>getStaticField(SubscribeSingleton.class, "SUBSCRIPTION_ID"));
        }
        // Makes the app read the edited list again.
        subscription.isUserSubscribed(false);
    }

    @After
    public void closeVault() {
        // The subscription singleton is static, so a paid state would otherwise carry into the
        // next test.
        setPaid(false);
        controller.destroy();
        // Closes every database type, not only the one openVault created.
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
    }

    protected static void idle() {
        // Moves the clock forward by 70 frame delays, one frame at a time, so frame callbacks and
        // looper tasks due in that span run in order.
        for (int frame = 0; frame < 70; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * index counts the parent's attached child views, not adapter positions, so in a grid it
     * points to the index-th tile on screen.
     */
    protected void click(View parent, int index, int id) {
        ((ViewGroup) parent).getChildAt(index).findViewById(id).performClick();
        idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a tile of the dashboard: 1 is the storage, 2 the camera. */
    protected void openTile(int index) {
        // Each dashboard tile holds its own button with this id, so the tap goes to the button
        // inside the chosen tile.
        click(activity.findViewById(R.id.grid_dashboard_apps), index, R.id.button_dashboard_app_in_grid);
    }

    protected View tab(int position) {
        // The tab views sit inside the first child of tabs_media, and position counts them from
        // the left.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_media)).getChildAt(0)).getChildAt(position);
    }

    protected GridView grid(int id) {
        // The grid is the first child of the container with this id.
        return (GridView) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    protected void swipe(View view, float fromX, float toX) {
        // Sends one down event, ten evenly spaced moves and one up event over 100 ms at half the
        // view's height. For example, fromX 0 and toX 500 give moves at x = 50, 100, ... 500, with
        // times t+10 through t+100.
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    protected MaterialDialog dialog() {
        // The most recently shown dialog; the cast fails if that dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected void press(DialogAction button) {
        // Taps the given action button of the latest dialog, then lets the UI settle.
        dialog().getActionButton(button).performClick();
        idle();
    }
}
