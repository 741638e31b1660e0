/*
 * Hosts the dashboard screen: an action bar with settings and apps buttons, a one-page pager of
 * app pages, and a tutorial hint bar. A DashboardPresenter is created in onCreate, receives the
 * fragment's lifecycle calls and button taps, and is dropped in onDestroy. Views are looked up in
 * onCreateView, configured in onViewCreated and cleared in onDestroyView, so the helpers that
 * touch them only work between those two points. Back presses go first to the base class and then
 * to the page fragment currently shown in the pager.
 */
package com.vellenor.ui.dashboard.mvp.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.R;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.ActionBarTwoActionsViewNewUI;
import com.vellenor.common.ui.view.TutorialBarViewNewUI;
import com.vellenor.ui.dashboard.api.presenter.IDashboardPresenter;
import com.vellenor.ui.dashboard.api.view.IDashboardContainerView;
import com.vellenor.ui.dashboard.mvp.presenter.DashboardPresenter;
import com.vellenor.ui.dashboard.mvp.view.adapter.DashboardPagerAdapter;

public class DashboardContainerFragment extends BaseFragment implements IDashboardContainerView {

    private static final String LOG_TAG = DashboardContainerFragment.class.getCanonicalName();

    /**
     * Creates the fragment by class name without an arguments bundle.
     */
    public static DashboardContainerFragment newInstance(Context context) {
        return (DashboardContainerFragment) Fragment.instantiate(context,
                DashboardContainerFragment.class.getCanonicalName());
    }

    /**
     * Root view kept so onResume can reset its layer type; nulled in unbindView.
     */
    private View view;
    private ActionBarTwoActionsViewNewUI actionBar;
    protected TutorialBarViewNewUI tutorialBarViewNewUI;
    private ViewPager pagerDashboard;

    /**
     * Created in onCreate, which runs before onCreateView, so it is set when onViewCreated calls
     * it; set to null in onDestroy.
     */
    private IDashboardPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_container, container, false);
        // Below Lollipop the root view is set to use no layer; onResume repeats this each time the
        // screen comes back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter hears about the view before the action bar and pager are set up.
        presenter.onViewCreated();
        initActionBar();
        initPager();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        presenter = new DashboardPresenter(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        presenter.onResume();
        // The tutorial bar is rebuilt on every resume, restarting the animation that onPause
        // clears.
        initTutorialBar();
        // Logs this screen name each time it resumes.
        Communicator.logScreen(getContext(), "phantom_home");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        pauseTutorialBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Called before unbindView, so the view references are still set while the presenter
        // reacts.
        presenter.onViewDestroyed();
        unbindView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }


    @SuppressWarnings("deprecation")
    private void initActionBar() {
        Log.d(LOG_TAG, "initActionBar");

        //noinspection ConstantConditions
        final VectorDrawablesHelper.VectorColor[] settingsButtonColorsPalette = {
                VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED};
        final VectorDrawablesHelper.VectorState[] settingsButtonStatesPalette = {
                VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED};
        actionBar.initRightAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.SETTINGS,
                settingsButtonColorsPalette, settingsButtonStatesPalette, new Runnable() {
            @Override
            public void run() {
                presenter.onSettingsButtonClicked();
            }
        }));

        // The left button opens the apps screen; it keeps the Phantom home icon set below.
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.GRID,
                settingsButtonColorsPalette, settingsButtonStatesPalette, new Runnable() {
            @Override
            public void run() {
                presenter.onAddAppButtonClicked();
            }
        }));

        final Drawable iconForLeftButton;
        // The theme-aware Resources.getDrawable overload does not exist before API 21, so older
        // versions load the icon through AppCompatDrawableManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ConstantConditions
            iconForLeftButton = getContext().getResources()
                    .getDrawable(R.drawable.icon_material_phantom_home_page, getContext().getTheme());
        } else {
            iconForLeftButton = AppCompatDrawableManager.get().getDrawable(getContext(),
                    R.drawable.icon_material_phantom_home_page);
        }
        actionBar.initLeftButton(iconForLeftButton);

        actionBar.initTitle(R.string.text_dashboard_screen_title);
    }

    private void initPager() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Context context = getContext();
        // The page count is 1, so the pager holds one page at position 0. The child fragment
        // manager nests page fragments inside this fragment, and it is the same manager
        // findFragmentByPosition searches.
        final DashboardPagerAdapter adapter = new DashboardPagerAdapter(fragmentManager, context, 1);
        pagerDashboard.setAdapter(adapter);
    }

    private void initTutorialBar() {
        tutorialBarViewNewUI.showGifTutorialResource(R.raw.image_anim_dashboard_hint);

        HintBarManager hintManager = HintBarManager.getInstance(getContext());
        // When the hint is due, the bar is shown and the hint is at once reported through
        // onHintGotItClicked; whether it appears on a later resume then depends on what
        // HintBarManager records. Otherwise the bar is hidden.
        if (hintManager.isNeedShowHint(PhantomUIState.DASHBOARD)) {
            tutorialBarViewNewUI.setVisibility(View.VISIBLE);

            //noinspection ConstantConditions
            tutorialBarViewNewUI.showTutorialText(R.string.text_dashboard_hint_title,
                    R.string.text_dashboard_hint_message,
                    R.string.text_dashboard_hint_message_highlight);

            hintManager.onHintGotItClicked(PhantomUIState.DASHBOARD);
        } else {
            tutorialBarViewNewUI.setVisibility(View.GONE);
        }

    }

    private void pauseTutorialBar() {
        // Clears the animation started in initTutorialBar when the screen pauses.
        tutorialBarViewNewUI.clearGifAnim();
    }

    private void bindView(View v) {
        actionBar = (ActionBarTwoActionsViewNewUI) v.findViewById(R.id.layout_action_bar);
        pagerDashboard = (ViewPager) v.findViewById(R.id.pager_dashboard);
        tutorialBarViewNewUI = (TutorialBarViewNewUI) v.findViewById(R.id.layout_tutorial_bar);
    }

    private void unbindView() {
        actionBar = null;
        tutorialBarViewNewUI = null;
        pagerDashboard = null;
        view = null;
    }

    @Override
    public boolean handleOnBackPressed() {
        boolean handled = super.handleOnBackPressed();
        // The current page is looked up even when the base class already handled the press, but it
        // is asked only when it did not. currentPage is null if the page fragment has not been
        // attached yet.
        BaseFragment currentPage = findFragmentByPosition(pagerDashboard.getCurrentItem());
        if (!handled && currentPage != null) {
            handled = currentPage.handleOnBackPressed();
        }

        return handled;
    }

    private BaseFragment findFragmentByPosition(final int position) {
        // The cast relies on the adapter set in initPager, and the returned fragment is cast to
        // BaseFragment, which DashboardPageItemFragment extends.
        final DashboardPagerAdapter pagerAdapter = (DashboardPagerAdapter) pagerDashboard.getAdapter();
        final FragmentManager fragmentManager = getChildFragmentManager();

        return (BaseFragment) pagerAdapter.getFragmentForPosition(pagerDashboard, fragmentManager, position);
    }
}
