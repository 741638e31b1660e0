/*
 * Hosts every screen of the app as a fragment in one container and switches between them on
 * ChangeMainUIScreenStateEvent and ChangeMainFragmentEvent from the event bus. A state change
 * first passes a subscription check and a permission check, which may show the purchase dialog or
 * a permission explanation screen instead. showUIState then builds the fragment, first keeping the
 * web view state of a browser screen being left so that it can be restored later. Touches feed
 * swipe and pinch detectors whose results go to the current fragment, and back presses return to
 * the dashboard.
 */
package com.vellenor.ui.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.vellenor.R;
import com.vellenor.analytic.AnalyticHelper;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.GlobalsBl;
import com.vellenor.browser.entity.data.BrowserScreenArguments;
import com.vellenor.browser.web.view.AbstractBrowserFragment;
import com.vellenor.browser.web.view.WebBrowserFragment;
import com.vellenor.browser.web.view.WebMessengerFragment;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.TimestampsBl;
import com.vellenor.common.communication.Communicator;
import com.vellenor.camera.fragment.CameraFragment;
import com.vellenor.common.constants.RequestCodes;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.event.common.ui.KeyBoardStateChangeEvent;
import com.vellenor.common.event.common.ui.fragment.ChangeMainFragmentEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.FragmentHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.activity.PhantomBaseActivity;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.common.ui.view.IKeyboardChanged;
import com.vellenor.common.ui.view.KeyboardDetectorLayout;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.common.utils.permissions.PermissionsManager;
import com.vellenor.storage.share.view.CourierFragment;
import com.vellenor.storage.share.view.CourierSendContentFragment;
import com.vellenor.storage.media.fragment.MediaFragment;
import com.vellenor.storage.mediapreview.fragment.MediaPreviewFragment;
import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardContainerFragment;
import com.vellenor.ui.fragment.backup.CloudBackUpFragment;
import com.vellenor.ui.fragment.UpdateFragment;
import com.vellenor.ui.fragment.apps.AppsControllerSingleton;
import com.vellenor.ui.fragment.apps.AppsPagerFragment;
import com.vellenor.ui.fragment.permissions.PermissionsFragment;
import com.vellenor.ui.fragment.settings.SettingsFragment;

import org.greenrobot.eventbus.Subscribe;

import phantom.xmpp.manager.XMPPManager;

/**
 * The vault's one screen: each UI state is a fragment in the main container, opened on DASHBOARD.
 */
public class MainActivity extends PhantomBaseActivity implements IPhantomActivity {

    /**
     * The minimum horizontal travel of a fling, in dp, before it counts as a swipe; initGestures
     * turns it into pixels.
     */
    private static final int SWIPE_MIN_DISTANCE_IN_DP = 120;

    private FragmentHelper fragmentHelper;
    private GestureDetector swipeDetector;
    private ScaleGestureDetector pinchDetector;
    /**
     * Web view states of the browser screens left, by fragment class; each is
     * handed back once, when its screen opens again without a start URL.
     */
    private final Bundle webViewStates = new Bundle();
    /**
     * The courier screen asked for while the account chooser and the registration run; it is set
     * before the chooser opens and read once registration succeeds.
     */
    private PhantomUIState courierState;
    private Bundle courierArguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before its views are looked up, and fragmentHelper must exist
        // before any screen is shown below.
        setContentView(R.layout.activity_main);
        fragmentHelper = new FragmentHelper(getSupportFragmentManager());
        initKeyboardListener((KeyboardDetectorLayout) findViewById(R.id.layout_keyboard_detect_main));
        initGestures();

        // The timestamps live in the DMZ, opened with the key the referrer and the courier use.
        BaseBl.databaseHandler(getApplicationContext(), DatabaseType.DMZ, "r12~T67H^BV$1ld", false);
        // The apps are fetched from the server only when TimestampsBl says so.
        if (TimestampsBl.loadAppsFromServer()) {
            Communicator.loadApps(this);
        }

        AnalyticHelper.startSession();
        // The subscription is read at every start and reported once a day.
        boolean isTimeToCheckSubscription = GlobalsBl.isTimeToCheckUserSubscription();
        SubscribeSingleton.getInstance(this).isUserSubscribed(isTimeToCheckSubscription);
        if (isTimeToCheckSubscription) {
            // The next check time moves forward only after the call above has been told that this
            // run is the check.
            GlobalsBl.updateTimeToCheckUserSubscription();
        }

        // A null state means a fresh start; after recreation the fragment manager restores the
        // screens already shown, so none is added again.
        if (savedInstanceState == null) {
            showUIState(PhantomUIState.DASHBOARD, new Bundle());
            if (TimestampsBl.showUpdateScreen()) {
                // The update screen goes on top of the dashboard, so leaving it returns there.
                fragmentHelper.changeFragment(R.id.fragment_container, UpdateFragment.newInstance(this), true, true, Anim.RIGHT_TO_LEFT);
            }
        }
        // Files that arrived over the courier while the vault was closed
        XMPPBl.importToPhantom(this);
    }

    /** Registers the chosen account name for the courier off the main thread, then shows the courier screen asked for. */
    private void registerForCourier(final String phantomName) {
        // Registration runs in doInBackground, off the main thread; onPostExecute runs on the main
        // thread, where the fragment can be shown.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return XMPPManager.register(getApplicationContext(), phantomName);
            }

            @Override
            protected void onPostExecute(Boolean registered) {
                if (registered) {
                    showUIState(courierState, courierArguments);
                } else {
                    Toast.makeText(MainActivity.this, R.string.text_courier_registration_failed, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void initKeyboardListener(KeyboardDetectorLayout keyboardDetector) {
        // Keyboard show and hide are posted on the bus as KeyBoardStateChangeEvent, for any screen
        // that subscribes.
        keyboardDetector.addKeyboardStateChangedListener(new IKeyboardChanged() {
            @Override
            public void onKeyboardShown() {
                Bus.post(new KeyBoardStateChangeEvent(true));
            }

            @Override
            public void onKeyboardHidden() {
                Bus.post(new KeyBoardStateChangeEvent(false));
            }
        });
    }

    private void initGestures() {
        // Converted to pixels with the screen density, e.g. 120 dp at density 2.0 needs 240 px.
        final float minSwipeDistance = SWIPE_MIN_DISTANCE_IN_DP * getResources().getDisplayMetrics().density;
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                BaseUIFragment fragment = getCurrentFragment();
                // The start event can be null, and with no BaseUIFragment shown there is nothing
                // to tell.
                if (start == null || fragment == null) {
                    return false;
                }
                float distanceX = end.getX() - start.getX();
                // A swipe must travel at least minSwipeDistance sideways, and more sideways than
                // up or down; at density 2.0, 300 px left and 50 px down calls onSwipeLeft, while
                // 200 px left does nothing.
                if (Math.abs(distanceX) < minSwipeDistance || Math.abs(distanceX) < Math.abs(end.getY() - start.getY())) {
                    return false;
                }
                if (distanceX < 0) {
                    fragment.onSwipeLeft();
                } else {
                    fragment.onSwipeRight();
                }
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Only a closing pinch, with the last scale factor below 1, counts; spreading the
                // fingers is ignored.
                if (detector.getScaleFactor() < 1) {
                    onPinchGesture();
                }
            }
        });
    }

    private BaseUIFragment getCurrentFragment() {
        Fragment fragment = fragmentHelper.getCurrentFragment(R.id.fragment_container);
        // Null when the container is empty or holds a fragment that is not a BaseUIFragment;
        // callers check for this.
        return fragment instanceof BaseUIFragment ? (BaseUIFragment) fragment : null;
    }

    /**
     * Shows the fragment of a state, once the permissions of its type are granted; until then the
     * explanation screen asks for them.
     */
    private void changeUIState(final PhantomUIState state, final Bundle arguments) {
        // A paid state opens only for a subscriber; others get the purchase dialog and stay where they are.
        if (!state.isFree() && !SubscribeSingleton.getInstance(this).isUserPrivilege()) {
            // The dialog gets the state's name, and no screen changes.
            SubscribeSingleton.getInstance(this).initDialog(DialogType.PURCHASE_APP, this, state.getUIStateName());
            return;
        }
        final PermissionType permissionType = state.getPermissionType();
        final PermissionsManager permissionsManager = PermissionsManager.getInstance(this);
        // These are the permissions of the state's type that are not yet granted; when none are
        // missing, the screen shows at once.
        String[] missing = permissionsManager.getMissingPermissions(permissionType);
        if (missing.length == 0) {
            showUIState(state, arguments);
            return;
        }
        permissionsManager.waitForPermissions(permissionType, new PermissionsManager.PermissionCallbackAdapter() {
            @Override
            public void onSuccess() {
                // Pops the explanation screen first, so that the state's screen replaces it rather
                // than stacking above it.
                getSupportFragmentManager().popBackStack();
                showUIState(state, arguments);
            }

            @Override
            public void onFail() {
                // The explanation stays, and its next accept asks again.
                permissionsManager.waitForPermissions(permissionType, this);
            }
        });
        // The explanation screen gets the request code to ask with, the missing permissions, the
        // state's name and a readable text.
        Bundle explanation = new Bundle();
        explanation.putInt("PERMISSION_REQUEST_CODE", permissionType.getRequestCode());
        explanation.putStringArray("PERMISSION_KEY", missing);
        explanation.putString("UI_STATE_NAME", state.getUIStateName());
        String[] names = new String[missing.length];
        for (int i = 0; i < missing.length; i++) {
            // Takes the part after the last dot and makes it readable, e.g.
            // android.permission.READ_EXTERNAL_STORAGE becomes read external storage.
            names[i] = missing[i].substring(missing[i].lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
        }
        // The resource text is filled with the state's name and the joined names, e.g. camera,
        // record audio.
        explanation.putString("PERMISSION_TEXT", getString(R.string.permissions_explanation_text, state.getUIStateName(), TextUtils.join(", ", names)));
        showUIState(PhantomUIState.PERMISSIONS_EXPLANATION, explanation);
    }

    /** Keeps the web view state of a browser screen that is being left. */
    private void keepWebViewState(BaseUIFragment current) {
        // Only browser screens have a web view state; it is kept under the fragment's class name
        // and replaces an earlier one of the same class.
        if (current instanceof AbstractBrowserFragment) {
            Bundle webViewState = new Bundle();
            ((AbstractBrowserFragment) current).saveWebViewState(webViewState);
            webViewStates.putBundle(current.getClass().getName(), webViewState);
        }
    }

    private void showUIState(PhantomUIState state, Bundle arguments) {
        // This must run before the new fragment replaces the current one, while the current one
        // can still be reached.
        keepWebViewState(getCurrentFragment());
        Fragment fragment = null;
        // Every screen slides in right to left unless a case below sets another animation.
        Anim anim = Anim.RIGHT_TO_LEFT;
        switch (state) {
            case DASHBOARD:
                fragment = DashboardContainerFragment.newInstance(this);
                break;
            case PERMISSIONS_EXPLANATION:
                fragment = PermissionsFragment.newInstance(this, arguments);
                break;
            case SETTINGS:
                fragment = SettingsFragment.newInstance(this);
                break;
            case CLOUD_BACKUP:
                fragment = CloudBackUpFragment.newInstance(this);
                break;
            case BROWSER:
            case WEB_APP:
                // Uses the start URL from the arguments, or else the default start page; BROWSER
                // and WEB_APP open the same fragment.
                fragment = WebBrowserFragment.newInstance(this, arguments.getString("START_URL_KEY", getString(R.string.text_start_url)),
                        BrowserScreenArguments.BrowserScreenType.BROWSER_WITH_ACTION_BAR, takeWebViewState(WebBrowserFragment.class, arguments));
                break;
            case MESSAGING:
                fragment = WebMessengerFragment.newInstance(this, arguments.getString("START_URL_KEY", getString(R.string.text_messenger_url)),
                        BrowserScreenArguments.BrowserScreenType.APP_WITHOUT_ACTION_BAR, takeWebViewState(WebMessengerFragment.class, arguments));
                break;
            case COURIER:
            case COURIER_SENDING:
                // The courier sends under the name of an account chosen once; the screen shows after registering.
                if (!XMPPManager.isRegistered()) {
                    courierState = state;
                    courierArguments = arguments;
                    // Only accounts of type com.google are offered. The answer comes back in
                    // onActivityResult under COURIER_REGISTRATION, and no fragment is shown now.
                    startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null),
                            RequestCodes.COURIER_REGISTRATION);
                } else if (state == PhantomUIState.COURIER) {
                    fragment = CourierFragment.newInstance(this);
                } else {
                    fragment = CourierSendContentFragment.newInstance(this, arguments);
                }
                break;
            case APP_DISCOVERY:
                // The apps are read again, so apps installed from the directory show in the grid.
                AppsControllerSingleton.getInstance().loadApps();
                fragment = AppsPagerFragment.newInstance(this);
                break;
            case MEDIA:
                fragment = MediaFragment.newInstance(this, arguments);
                break;
            case CAMERA:
                fragment = CameraFragment.newInstance(this, arguments);
                break;
            case MEDIA_PREVIEW:
                // A swipe in the preview replaces the preview it comes from, and puts the direction
                // of its animation under the state's name.
                if (getCurrentFragment() instanceof MediaPreviewFragment) {
                    getSupportFragmentManager().popBackStack();
                }
                fragment = MediaPreviewFragment.newInstance(this, arguments);
                // The animation is read as an Anim ordinal; when the key is absent, the default's
                // own ordinal is used, so RIGHT_TO_LEFT stays.
                anim = Anim.values()[arguments.getInt(PhantomUIState.MEDIA_PREVIEW.name(), anim.ordinal())];
                break;
            default:
                // A state with no case here leaves the screen as it is.
                break;
        }
        if (fragment != null) {
            // The first screen in an empty container is added with both flags false, unlike every
            // later screen.
            boolean isFirstScreen = fragmentHelper.getCurrentFragment(R.id.fragment_container) == null;
            fragmentHelper.changeFragment(R.id.fragment_container, fragment, !isFirstScreen, !isFirstScreen, anim);
        }
    }

    private Bundle takeWebViewState(Class<? extends AbstractBrowserFragment> screen, Bundle arguments) {
        // The stored state is removed whether or not it is used, so it is handed back at most
        // once; a screen opened with its own start URL drops it.
        Bundle webViewState = webViewStates.getBundle(screen.getName());
        webViewStates.remove(screen.getName());
        return arguments.containsKey("START_URL_KEY") ? null : webViewState;
    }

    @Subscribe
    public void onEvent(ChangeMainUIScreenStateEvent event) {
        // A missing argument bundle becomes an empty one, as showUIState reads values from it.
        changeUIState(event.getNewUIState(), event.getArguments() == null ? new Bundle() : event.getArguments());
    }

    @Subscribe
    public void onEvent(ChangeMainFragmentEvent event) {
        // Popping first lets the new fragment replace the current one instead of going on top of
        // it.
        if (event.isPopBackStack()) {
            getSupportFragmentManager().popBackStack();
        }
        fragmentHelper.changeFragment(R.id.fragment_container, event.getFragmentToInsert(), true, true, event.getAnim());
    }

    @Override
    public void onBackPressed() {
        BaseUIFragment fragment = getCurrentFragment();
        // The current fragment handles back first; when it does, nothing else happens.
        if (fragment != null && fragment.handleOnBackPressed()) {
            return;
        }
        if (fragment instanceof DashboardContainerFragment) {
            // Back on the dashboard is handled the default way.
            super.onBackPressed();
        } else {
            // A browser screen keeps its web view state before it is popped.
            keepWebViewState(fragment);
            // Pops every back stack entry at once, not just the top one.
            getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // If popping did not reach the dashboard, a fresh dashboard is shown.
            if (!(getCurrentFragment() instanceof DashboardContainerFragment)) {
                showUIState(PhantomUIState.DASHBOARD, new Bundle());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see every event and their results are ignored, so a gesture never stops
        // the event from reaching the fragment and its views.
        swipeDetector.onTouchEvent(ev);
        pinchDetector.onTouchEvent(ev);
        BaseUIFragment fragment = getCurrentFragment();
        // A fragment that returns true from handleDispatchTouchEvent keeps the event from the
        // views.
        if (fragment != null && fragment.handleDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPinchGesture() {
        BaseUIFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.handlePinchGesture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCodes.PURCHASE_FLOW_REQUEST_CODE:
                // Purchase results go to the billing processor.
                SubscribeSingleton.getInstance(this).getBillingProcessor().handleActivityResult(requestCode, resultCode, data);
                break;
            case RequestCodes.COURIER_REGISTRATION:
                // A cancelled chooser registers nothing and leaves the current screen as it is.
                if (resultCode == RESULT_OK) {
                    registerForCourier(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                }
                break;
            default:
                break;
        }
    }
}
