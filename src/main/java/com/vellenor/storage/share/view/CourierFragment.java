/*
 * Hosts the courier screen: a tab strip and ViewPager that switch between the sent and received
 * lists, an action bar with a back arrow, and a floating menu for importing photos, videos or
 * files. onCreateView binds the views first, then wires the pager, the action bar and the menu,
 * since the pager and action bar setup use the bound fields. Page selection is stored in a static
 * flag that other code reads through isReceivedTabSelected, and each selection posts a
 * NotifyAdapterEvent on the bus. Menu items send privileged users to the media screen in select
 * mode; other users get a purchase dialog.
 */
package com.vellenor.storage.share.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.common.NotifyAdapterEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.action.IUIActionButtonWithIcon;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;
import com.vellenor.storage.R;
import com.vellenor.storage.share.pager.CourierPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourierFragment extends Fragment {
    private static final String LOG_TAG = CourierFragment.class.getCanonicalName();

    /**
     * Static, so one value is shared by all instances and outlives the view. It is true only while
     * the received tab is selected. It changes in onPageSelected, and a new pager, which opens on the
     * sent tab, resets it.
     */
    private static boolean receivedTabSelected = false;

    private PagerSlidingTabStrip tabHost;

    private ViewPager pager;

    private ActionBarStripeActionsViewNewUI actionBar;

    protected FloatingActionsMenu floatingActionsMenu;

    protected FloatingActionButton floatingActionMenuItemPhotos;
    protected FloatingActionButton floatingActionMenuItemVideos;
    protected FloatingActionButton floatingActionMenuItemFiles;


    /**
     * Fills only the tab strip, pager and action bar fields; the floating menu views are looked up
     * separately in initActionButtonMenu.
     */
    private void bindView(final View view) {
        // Pager tab control
        tabHost = view.findViewById(R.id.tabs_share);

        // Courier pager
        pager = view.findViewById(R.id.pager_share);

        // Action Bar
        actionBar = view.findViewById(R.id.action_bar_share_stripe_actions);
    }

    public static boolean isReceivedTabSelected() {
        return receivedTabSelected;
    }

    /**
     * The left button calls the activity's onBackPressed, and the right side gets an empty list,
     * so no right actions are shown.
     */
    private void initActionBar() {
        final VectorDrawablesHelper.VectorColor[] vectorColors = new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED}; // The Left Vector Color, must be an array in case the button needs to change color.
        final VectorDrawablesHelper.VectorState[] vectorStates = new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED}; // The Left Vector State, must be an array in case the button needs to change state.
        // The color and state arrays pair by index: BLUE with NOT_PRESSED for the normal look, and
        // BLUE_PRESSED with PRESSED while the button is held.
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.ARROW_LEFT, vectorColors, vectorStates, new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        }));
        actionBar.initTitle(R.string.app_share);

        final List<IUIActionButtonWithIcon> rightActions = new ArrayList<>();

        actionBar.initRightActions(rightActions);
    }

    /**
     * All three menu items share one click flow: a privilege check, then a screen change to MEDIA.
     * Only the StorageType sent as the selected tab differs.
     */
    private void initActionButtonMenu(View view) {
        this.floatingActionsMenu = view.findViewById(R.id.action_menu_courier);

        this.floatingActionMenuItemPhotos = view.findViewById(R.id.action_item_photos_menu_courier);
        this.floatingActionMenuItemVideos = view.findViewById(R.id.action_item_videos_menu_courier);
        this.floatingActionMenuItemFiles = view.findViewById(R.id.action_item_files_menu_courier);

        // One Bundle is shared by all three listeners. Each click overwrites SELECTED_TAB_POSITION
        // before posting, so the last item clicked decides the tab.
        final Bundle photosBundle = new Bundle();
        photosBundle.putBoolean("SELECT_MODE", true);

        floatingActionMenuItemPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without privilege get the purchase dialog, and the menu is left expanded.
                if (!SubscribeSingleton.getInstance(getActivity()).isUserPrivilege()) {
                    SubscribeSingleton.getInstance(getContext()).initDialog(DialogType.PURCHASE_APP, getActivity(), getContext().getResources().getString(R.string.subscription_import_dialog));
                } else {
                    photosBundle.putInt("SELECTED_TAB_POSITION", StorageType.PHOTOS.ordinal());
                    // The flag is set before the event is posted so the media screen can see it
                    // came from the courier; onResume clears it again.
                    StorageFlags.isFromCourier = true;
                    Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA, photosBundle));
                    // Collapsing after the post leaves the menu closed if the user comes back to
                    // this screen.
                    floatingActionsMenu.collapse();
                }
            }
        });

        floatingActionMenuItemVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SubscribeSingleton.getInstance(getActivity()).isUserPrivilege()) {
                    SubscribeSingleton.getInstance(getContext()).initDialog(DialogType.PURCHASE_APP, getActivity(), getContext().getResources().getString(R.string.subscription_import_dialog));
                } else {
                    photosBundle.putInt("SELECTED_TAB_POSITION", StorageType.VIDEOS.ordinal());
                    StorageFlags.isFromCourier = true;
                    Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA, photosBundle));
                    floatingActionsMenu.collapse();
                }
            }
        });

        floatingActionMenuItemFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SubscribeSingleton.getInstance(getActivity()).isUserPrivilege()) {
                    SubscribeSingleton.getInstance(getContext()).initDialog(DialogType.PURCHASE_APP, getActivity(), getContext().getResources().getString(R.string.subscription_import_dialog));
                } else {
                    photosBundle.putInt("SELECTED_TAB_POSITION", StorageType.FILES.ordinal());
                    StorageFlags.isFromCourier = true;
                    Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA, photosBundle));
                    floatingActionsMenu.collapse();
                }
            }
        });

        final Context context = getContext();

        Drawable photosIcon = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.PHOTOS, VectorDrawablesHelper.VectorColor.WHITE);
        Drawable videoIcon = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.VIDEO, VectorDrawablesHelper.VectorColor.WHITE);
        Drawable fileIcon = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.FILE, VectorDrawablesHelper.VectorColor.WHITE);

        floatingActionMenuItemPhotos.setIconDrawable(photosIcon);
        floatingActionMenuItemVideos.setIconDrawable(videoIcon);
        floatingActionMenuItemFiles.setIconDrawable(fileIcon);

        // Each item gets the same normal and pressed blue, so the three buttons differ only by
        // icon.
        floatingActionMenuItemPhotos.setColorNormalResId(R.color.color_button_blue_not_pressed);
        floatingActionMenuItemPhotos.setColorPressedResId(R.color.color_button_blue_pressed);

        floatingActionMenuItemVideos.setColorNormalResId(R.color.color_button_blue_not_pressed);
        floatingActionMenuItemVideos.setColorPressedResId(R.color.color_button_blue_pressed);

        floatingActionMenuItemFiles.setColorNormalResId(R.color.color_button_blue_not_pressed);
        floatingActionMenuItemFiles.setColorPressedResId(R.color.color_button_blue_pressed);
    }

    /**
     * Resets the static selection flag because a newly set pager opens on position 0, the sent
     * tab.
     */
    private void initCourierViewPager() {
        receivedTabSelected = false;
        pager.addOnPageChangeListener(new PageChangeListener());

        final FragmentManager fragmentManager = getChildFragmentManager();

        final Context context = getContext();

        final CourierPagerAdapter courierPageAdapter = new CourierPagerAdapter(context, fragmentManager);

        // The adapter uses the child fragment manager, so the tab fragments belong to this
        // fragment and not to the activity.
        pager.setAdapter(courierPageAdapter);

        final PageChangeListener onPageChangeListener = new PageChangeListener();

        // This is a second PageChangeListener instance next to the one added above; both receive
        // every page change.
        pager.addOnPageChangeListener(onPageChangeListener);

        tabHost.setOnTabReselectedListener(new TabSelectedListener());
        // The tab strip builds its tabs from the pager's adapter, so setViewPager must come after
        // setAdapter.
        tabHost.setViewPager(pager);
    }

    public static CourierFragment newInstance(Context context) {
        // Created through Fragment.instantiate with no arguments, so the fragment reads nothing
        // from getArguments.
        return (CourierFragment) instantiate(context, CourierFragment.class.getCanonicalName());
    }

    /**
     * Only the tab strip and pager are cleared; the action bar and menu fields keep their old
     * views until the next onCreateView rebinds them.
     */
    private void unbindView() {
        tabHost = null;
        pager = null;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_courier_pager, container, false);
        bindView(view);


        // The pager setup needs tabHost and pager to be bound, and initActionBar needs actionBar,
        // so bindView must run first.
        initCourierViewPager();
        initActionBar();
        initActionButtonMenu(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the flag set by a menu click, so coming back to this screen no longer marks later
        // navigation as coming from the courier.
        StorageFlags.isFromCourier = false;
    }

    /**
     * Tapping the tab that is already selected sets the pager to that same position again.
     */
    private class TabSelectedListener implements PagerSlidingTabStrip.OnTabReselectedListener {
        @Override
        public void onTabReselected(int position) {
            pager.setCurrentItem(position);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The flag is true only for position 1; any other position, including 0, sets it back
            // to false.
            CourierFragment.receivedTabSelected = position == CourierPagerAdapter.COURIER_RECEIVED_FRAGMENT_POSITION;
            // Posted after the flag changes, so subscribers that refresh on this event read the
            // new tab state.
            Bus.post(new NotifyAdapterEvent());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
