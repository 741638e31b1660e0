/*
 * Runs a four-step onboarding flow (WELCOME, TUTORIAL, SET_CODE, READY), first showing a
 * standalone welcome fragment and then a pager fragment whose tabs hold the other three steps.
 * Navigation can come from event-bus messages, the pager's arrow buttons, page swipes or the back
 * key. Arrows, bus events and back go through changeToState, which swaps or selects the fragment
 * and logs the screen. Swipes update the state directly in the page listener. The shared fields
 * currentState and currentFragment must agree: whenever currentState is a pager step,
 * currentFragment has to be the OnBoardingPagerFragment, because several methods cast it. After
 * the last step, the code entered on the SET_CODE tab is used, once permissions are granted, to
 * set up storage and open the phone dialer.
 */
package com.vellenor.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.SettingsBl;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.TextOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.common.ui.KeyBoardStateChangeEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.helper.ui.ActivityHelper;
import com.vellenor.common.helper.ui.FragmentHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.activity.PhantomBaseActivity;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.common.ui.view.IKeyboardChanged;
import com.vellenor.common.ui.view.KeyboardDetectorLayout;
import com.vellenor.common.utils.permissions.PermissionsManager;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.event.StartTutorialAgainEvent;
import com.vellenor.onboarding.event.StateFinishedEvent;
import com.vellenor.onboarding.event.StateNotReadyToFinishEvent;
import com.vellenor.onboarding.event.StateReadyToFinishEvent;
import com.vellenor.onboarding.view.fragment.onBoarding.BaseTabFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.OnBoardingPagerFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabCodeFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabReadyFragment;
import com.vellenor.onboarding.view.fragment.onBoarding.TabWelcomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OnBoardingActivity extends PhantomBaseActivity
{

    // --- static vars ---------------------------------------------------------------------------

    private static final String LOG_TAG;
    private static final int LAYOUT_PARENT_ID;

    /**
     * Reads the REFERRER text setting from the DMZ database. A missing setting yields an empty
     * string instead of null.
     */
    private static String getRef(){
        TextOption referrerOption = (TextOption) SettingsBl.getOneSettings(SettingsConfig.REFERRER, DatabaseType.DMZ);
        if (referrerOption != null) {
            return referrerOption.getValue();
        }
        return "";

    }

    static {

        // LOG_TAG is the tag for the Log.d calls in onStateChanged and onPageSelected.
        LOG_TAG = OnBoardingActivity.class.getCanonicalName();
        LAYOUT_PARENT_ID = R.id.layout_parent_on_boarding;
    }


    // --- vars ----------------------------------------------------------------------------------


    private FragmentHelper fragmentHelper;

    /**
     * The step the activity treats as shown. It is set by changeToState and also by page swipes in
     * onPageSelected, and it is null until onCreate starts at WELCOME.
     */
    private OnBoardingScreenState currentState;

    /**
     * Null until the first StateReadyToFinishEvent. It is recomputed on each such event, then
     * shown on the READY tab and passed to openDialer when the flow ends.
     */
    private String enteredCode;

    /**
     * Either the welcome fragment or the pager fragment. It is null before the first showFragment,
     * which uses that to tell whether a fragment is being replaced.
     */
    private BaseUIFragment currentFragment;

    // --- override methods ----------------------------------------------------------------------


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_boarding_new);

        // Secure window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // FLAG_SECURE keeps the window contents out of screenshots and the recent-apps
            // preview. The SDK check guards older platform versions.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        KeyboardDetectorLayout keyboardDetector = (KeyboardDetectorLayout) findViewById(R.id.layout_keyboard_detect_on_boarding);
        initKeyboardListener(this, keyboardDetector);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentHelper = new FragmentHelper(fragmentManager);
        // On this first call currentState is still null, so prevState inside changeToState is
        // null.
        changeToState(OnBoardingScreenState.WELCOME);

        // Sends a client log with an empty second argument and the referrer read by getRef.
        Communicator.LogClient(this, "", getRef());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    /**
     * Overrides the base handler with an empty body, so generic events get no handling here; the
     * typed subscribers below do the work.
     */
    @Override
    @Subscribe
    public void onEvent(BaseEvent event)
    {

    }


    @Subscribe
    public void onEvent(StateFinishedEvent event)
    {
         // Advances only if the current step reports it is finished; otherwise goToNextState shows
         // the cannot-continue error.
         goToNextState();
    }

    @Subscribe
    public void onEvent(StartTutorialAgainEvent event)
    {
        // Restarting the tutorial jumps back to the SET_CODE tab, not to TUTORIAL.
        goToState(OnBoardingScreenState.SET_CODE);
    }

    @Subscribe
    public void onEvent(StateNotReadyToFinishEvent event)
    {
        disableGoToNextStateUIElements();
    }

    @Subscribe
    public void onEvent(StateReadyToFinishEvent event)
    {
        hideCantGoToNextStateError();
        enableGoToNextStateUIElements();
        // The cast assumes this event arrives while the SET_CODE tab is current. Recomputing on
        // every event keeps enteredCode matching the latest input.
        enteredCode = ((TabCodeFragment) getCurrentStateView()).calculateCode();
    }

    @Override
    public void onBackPressed()
    {
        // Steps back one state; only at WELCOME is nothing handled, and the activity finishes.
        boolean handled = goToPreviousState();

        if (!handled)
        {
            finish();
        }
    }


    // --- public methods ------------------------------------------------------------------------

    public void changeToState(OnBoardingScreenState newState)
    {
        // prevState is captured before the overwrite so TUTORIAL can tell whether the pager must
        // still be created (coming from WELCOME) or only needs a tab change.
        OnBoardingScreenState prevState = currentState;
        currentState = newState;

        switch (newState)
        {
            case WELCOME:
            {
                showWelcomeFragment(this);
                // Only WELCOME calls onStateChanged here. Pager steps get it from the pager's
                // view-created callback or from onPageSelected.
                onStateChanged(currentState);
                Communicator.logOnBoardingScreen(this, newState.name().toLowerCase());
                break;
            }
            case TUTORIAL:
            {
                if (prevState == OnBoardingScreenState.WELCOME)
                {
                    // Coming from the welcome screen the pager does not exist yet, so it is
                    // created and replaces the welcome fragment.
                    showPagerFragment(this);
                    Communicator.logOnBoardingScreen(this, newState.name().toLowerCase());
                }
                else
                {
                    // The pager already exists, so only its tab changes; showTabInPagerFragment
                    // casts currentFragment to the pager.
                    showTabInPagerFragment(newState);
                    Communicator.logOnBoardingScreen(this, newState.name().toLowerCase());
                }
                break;
            }
            case SET_CODE:
            {
                showTabInPagerFragment(newState);
                Communicator.logOnBoardingScreen(this, newState.name().toLowerCase());
                break;
            }
            case READY:
            {
                showTabInPagerFragment(newState);
                Communicator.logOnBoardingScreen(this, newState.name().toLowerCase());
                break;
            }
        }
    }

    /**
     * The next-step controls live only in the pager, so this and the similar show/hide/enable
     * methods do nothing while WELCOME is shown.
     */
    public void disableGoToNextStateUIElements()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).disableGoToNextStateUIElements();
        }
    }

    public void enableGoToNextStateUIElements()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).enableGoToNextStateUIElements();
        }
    }

    /**
     * For WELCOME the current fragment itself is the step view. For pager steps it is the pager's
     * selected tab.
     */
    public BaseTabFragment getCurrentStateView()
    {
        BaseTabFragment result = null;

        switch (currentState)
        {
            case WELCOME:
            {
                result = (BaseTabFragment) currentFragment;
                break;
            }
            case TUTORIAL:
            case SET_CODE:
            case READY:
            {
                result = ((OnBoardingPagerFragment) currentFragment).getCurrentFragment();
                break;
            }
        }

        return result;
    }

    /**
     * The list order defines navigation: index i+1 is the next step and i-1 the previous one. A
     * new list is built on every call.
     */
    public List<OnBoardingScreenState> getSupportedOnBoardingStates()
    {
        List<OnBoardingScreenState> result = new ArrayList<>();

        result.add(OnBoardingScreenState.WELCOME);
        result.add(OnBoardingScreenState.TUTORIAL);
        result.add(OnBoardingScreenState.SET_CODE);
        result.add(OnBoardingScreenState.READY);

        return result;
    }

    /**
     * The code reaches the dialer only after the permission check in openDialer succeeds.
     */
    public void goToNextActivity(String phantomCode)
    {
        // Request Permissions
        openDialer(phantomCode);
    }

    /**
     * Clears the error both on the pager, if shown, and on the current step view.
     */
    public void hideCantGoToNextStateError()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).hideCantGoToNextStateError();
        }

        getCurrentStateView().hideCantGoToNextStateError();
    }

    public void hideGoToNextStateUIElements()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).hideGoToNextStateUIElements();
        }
    }

    /**
     * When the keyboard appears, full-screen mode is turned off, and it is restored when the
     * keyboard hides. Each change is also posted on the bus as a KeyBoardStateChangeEvent.
     */
    protected void initKeyboardListener(final Activity activity, KeyboardDetectorLayout keyboardDetector)
    {
        keyboardDetector.addKeyboardStateChangedListener(new IKeyboardChanged()
        {
            @Override
            public void onKeyboardHidden()
            {
                ActivityHelper.turnOnFullScreen(activity);
                fireEvent(false);
            }

            @Override
            public void onKeyboardShown()
            {
                ActivityHelper.turnOffFullScreen(activity);
                fireEvent(true);
            }

            private void fireEvent(boolean isKeyboardShown)
            {
                Bus.post(new KeyBoardStateChangeEvent(isKeyboardShown));
            }
        });
    }

    /**
     * Shows the error on the pager, if present, and on the current step view.
     */
    public void showCantGoToNextStateError()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).showCantGoToNextStateError();
        }

        getCurrentStateView().showCantGoToNextStateError();
    }

    public void showGoToNextStateUIElements()
    {
        if (isCurrentStatePager())
        {
            ((OnBoardingPagerFragment) currentFragment).showGoToNextStateUIElements();
        }
    }

    // --- private methods -----------------------------------------------------------------------


    private int findIndexByState(OnBoardingScreenState state)
    {
        // Linear search over the supported states that returns -1 when the state is not in the
        // list. Example: SET_CODE gives 2.
        int result = -1;

        int statesCount = getSupportedOnBoardingStates().size();
        for (int i = 0 ; i<statesCount ; i++)
        {
            if (getSupportedOnBoardingStates().get(i) == state)
            {
                result = i;
                break;
            }
        }

        return result;
    }


    private void goToNextState()
    {
        // The step comes from the view's own state rather than currentState. Example: at SET_CODE
        // the index is 2 and the count is 4, so the next step is READY. At READY the index is 3,
        // which equals 4-1, so the flow ends through goToNextActivity.
        if (getCurrentStateView().isFinished())
        {
            int currentIndex = findIndexByState(getCurrentStateView().getViewStateInOnBoarding());
            int supportedOnBoardingStatesCount = getSupportedOnBoardingStates().size();

            if (currentIndex == supportedOnBoardingStatesCount-1)
            {
                goToNextActivity(enteredCode);
            }
            else
            {
                goToState(getSupportedOnBoardingStates().get(currentIndex+1));
            }
        }
        else
        {
            showCantGoToNextStateError();
        }
    }

    private boolean goToPreviousState()
    {
        boolean result = false;

        // Example: from TUTORIAL the index is 1, so changeToState(WELCOME) builds a new welcome
        // fragment and the method returns true. At WELCOME it returns false.
        int currentIndex = findIndexByState(getCurrentStateView().getViewStateInOnBoarding());
        OnBoardingScreenState screenState = getSupportedOnBoardingStates().get(currentIndex);

        if (screenState != OnBoardingScreenState.WELCOME)
        {
            screenState = getSupportedOnBoardingStates().get(currentIndex-1);
            goToState(screenState);
            result = true;
        }

        return result;
    }

    private void goToState(OnBoardingScreenState state)
    {
        changeToState(state);
    }

    private boolean isCurrentStatePager()
    {
        // These three steps are the tabs hosted by the pager fragment.
        return (currentState == OnBoardingScreenState.TUTORIAL || currentState == OnBoardingScreenState.SET_CODE
                                                               || currentState == OnBoardingScreenState.READY);

    }

    /**
     * Sets the next-step controls for each step. READY hides and disables them and shows the
     * entered code. SET_CODE shows them, enabled only if the tab is already finished. WELCOME and
     * TUTORIAL show and enable them.
     */
    private void onStateChanged(OnBoardingScreenState newState)
    {
        Log.d(LOG_TAG, "onStateChanged " + newState);
        // Runs first so an error from the previous step does not carry over.
        hideCantGoToNextStateError();

        if (newState == OnBoardingScreenState.READY)
        {
            disableGoToNextStateUIElements();
            hideGoToNextStateUIElements();
            ((TabReadyFragment) getCurrentStateView()).showPhantomCode(enteredCode);
        }
        else if (newState == OnBoardingScreenState.SET_CODE)
        {
            showGoToNextStateUIElements();

            if (getCurrentStateView().isFinished())
            {
                enableGoToNextStateUIElements();
            }
            else
            {
                disableGoToNextStateUIElements();
            }


        }
        else
        {
            enableGoToNextStateUIElements();
            showGoToNextStateUIElements();
        }
    }

    /**
     * If permission is refused, a toast is shown and the activity finishes. On success, the code
     * is used to open the DATABASE store and to initialise the secure shared preferences, the
     * database is closed, and the dialer opens with the code as a tel: number. ACTION_DIAL only
     * fills in the dialer and does not place the call.
     */
    private void openDialer(final String phantomCode ) {
        PermissionsManager.getInstance(this)
                .checkPermissionAndRun(PhantomUIState.ON_BOARDING
                        , new PermissionsManager.PermissionCallbackAdapter()
        {

            @Override
            public void onFail() {
                super.onFail();
                ToastHelper.showToast(OnBoardingActivity.this, R.string.text_toast_splash_permission_required_for_launch);
                OnBoardingActivity.this.finish();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                BaseBl.databaseHandler(getApplicationContext(), DatabaseType.DATABASE, phantomCode, true);
                BaseBl.initSecureShearedPreference(getApplicationContext(), phantomCode);
                BaseBl.closeDatabase(DatabaseType.DATABASE);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phantomCode));
                startActivity(intent);
            }
        });

    }

    private void showFragment(BaseUIFragment newFragment, Anim anim, boolean addToBackStack)
    {
        // hasFragment must be read before currentFragment is overwritten, so FragmentHelper knows
        // whether a fragment is being replaced.
        boolean hasFragment = (currentFragment != null);
        currentFragment = newFragment;
        fragmentHelper.changeFragment(LAYOUT_PARENT_ID, newFragment, addToBackStack, hasFragment, anim);
    }

    /**
     * All listeners are attached before the pager is shown, so its first view-created callback can
     * run onStateChanged for the current step.
     */
    private void showPagerFragment(Context context)
    {
        OnBoardingPagerFragment pagerFragment = OnBoardingPagerFragment.newInstance(context);
        pagerFragment.setOnViewCreatedListener(new Runnable() {
            @Override
            public void run() {
                onStateChanged(currentState);
            }
        });

        pagerFragment.setOuterPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes change tabs without going through changeToState, so currentState is synced
            // here from the selected tab, and then the controls are refreshed.
            @Override
            public void onPageSelected(int pageIndex) {
                Log.d(LOG_TAG, "onPageSelected " + pageIndex);

                BaseTabFragment tabFragment = getCurrentStateView();
                tabFragment.onStateViewAsTabSelected();
                OnBoardingScreenState onBoardingScreenState = tabFragment.getViewStateInOnBoarding();
                currentState = onBoardingScreenState;
                onStateChanged(onBoardingScreenState);
            }
        });

        pagerFragment.setLeftArrowOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The left arrow mirrors the back key, but its boolean result is ignored.
                goToPreviousState();
            }
        });

        pagerFragment.setRightArrowOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                goToNextState();
            }
        });

        // Slides in from the right and is added to the back stack.
        showFragment(pagerFragment, Anim.RIGHT_TO_LEFT, true);
    }

    /**
     * The cast requires currentFragment to already be the pager, which holds only for steps after
     * the pager was created.
     */
    private void showTabInPagerFragment(OnBoardingScreenState state)
    {
        ((OnBoardingPagerFragment)currentFragment).selectTab(state);
    }

    private void showWelcomeFragment(Context context)
    {
        TabWelcomeFragment welcomeFragment = TabWelcomeFragment.newInstance(context);
        // Shown with no animation and added to the back stack.
        showFragment(welcomeFragment, Anim.NONE, true);
    }
}
