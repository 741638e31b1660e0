/*
 * Hosts a three-tab pager of media grids together with an action bar, a tutorial bar, a selection
 * toolbar and a floating import/camera menu, and switches them between normal browsing, import
 * mode and a courier mode, chosen from StorageFlags. onCreateView binds the views and then
 * initializes the action bar, tutorial bar, toolbar, floating menu, per-mode views and finally the
 * pager, so the saved tab position and page listener apply once the other views exist. The
 * selected tab lives in the static currentFragment, which is shared by every instance and used to
 * find the visible grid by its view id. Import requests leave as ImportViewEvent bus posts. The
 * delete-after-import setting decides deleteSrcFile, which the import-mode done action reads when
 * it runs StorageOperationManager.
 */
package com.vellenor.storage.media.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.OneOfSeveralSpinnerOption;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.storage.ImportViewEvent;
import com.vellenor.common.event.storage.RefreshViewEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.helper.file.StorageHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.action.IUIActionButtonWithIcon;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;
import com.vellenor.common.ui.view.TutorialBarViewNewUI;
import com.vellenor.storage.R;
import com.vellenor.storage.common.StorageConstants;
import com.vellenor.storage.common.tool.DeleteStorageTool;
import com.vellenor.storage.common.tool.ExportStorageTool;
import com.vellenor.storage.common.tool.RenameStorageTool;
import com.vellenor.storage.common.tool.ShareStorageTool;
import com.vellenor.storage.common.tool.StorageTool;
import com.vellenor.storage.common.toolbar.IStorageToolbarView;
import com.vellenor.storage.common.toolbar.StorageToolbarView;
import com.vellenor.storage.communication.Communicator;
import com.vellenor.storage.media.adapter.MediaPagerAdapter;
import com.vellenor.storage.media.grid.GridViewMedia;
import com.vellenor.storage.media.view.CustomTabStrip;
import com.vellenor.common.ui.view.CustomViewPager;
import com.vellenor.storage.media.view.IMediaFragmentTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaFragment extends Fragment implements IMediaFragmentTabs {

    /**
     * Static, so the last selected tab survives across instances and is readable through
     * getCurrentFragment. It is derived as StorageType.values()[position], so the order of
     * StorageType constants must match the pager's tab order.
     */
    private static StorageType currentFragment;

    private ActionBarStripeActionsViewNewUI actionBar;
    private UIActionButtonWithIcon action;
    private CustomViewPager pager;
    private IStorageToolbarView storageToolbar;
    private CustomTabStrip tabHost;
    private TutorialBarViewNewUI tutorialBarViewNewUI;
    /**
     * Set by importFiles from the delete-after-import choice. Read later in the done action's
     * IOperationCallback to decide whether each imported source file is removed.
     */
    private boolean deleteSrcFile = false;
    /**
     * True while grids are in multi-select. selectionModeState toggles it, import mode forces it
     * on, and initMediaViewPager may overwrite it from the "SELECT_MODE" argument.
     */
    public boolean selectionEnabled = false;

    private static final String LOG_TAG = MediaFragment.class.getCanonicalName();

    protected FloatingActionsMenu floatingActionsMenu;
    protected FloatingActionButton floatingActionMenuItemImport;
    protected FloatingActionButton floatingActionMenuItemCamera;
    protected FloatingActionButton floatingActionMenuItemExport;

    /**
     * Resolves every view reference from the inflated layout. It must run before any init method,
     * because they all dereference these fields.
     */
    private void bindView(View view) {
        tabHost = (CustomTabStrip) view.findViewById(R.id.tabs_media);
        pager = (CustomViewPager) view.findViewById(R.id.pager_media);
        actionBar = (ActionBarStripeActionsViewNewUI) view.findViewById(R.id.action_bar_share_stripe_actions);
        tutorialBarViewNewUI = (TutorialBarViewNewUI) view.findViewById(R.id.layout_tutorial_bar);
        storageToolbar = (StorageToolbarView) view.findViewById(R.id.tool_bar_media_container);
        floatingActionsMenu = (FloatingActionsMenu) view.findViewById(R.id.action_menu_private_material);
        floatingActionMenuItemImport = (FloatingActionButton) view.findViewById(R.id.action_item_import_menu_private_material);
        floatingActionMenuItemCamera = (FloatingActionButton) view.findViewById(R.id.action_item_camera_menu_private_material);
        floatingActionMenuItemExport = (FloatingActionButton) view.findViewById(R.id.action_item_export_menu_private_material);
    }

    /**
     * The list order is the order handed to the storage toolbar.
     */
    private List<StorageTool> calculateStorageTools() {
        List<StorageTool> storageTools = new ArrayList<>();
        FragmentActivity activity = getActivity();
        storageTools.add(new ExportStorageTool(activity));
        storageTools.add(new RenameStorageTool(activity));
        storageTools.add(new DeleteStorageTool(activity, false));
        storageTools.add(new ShareStorageTool(activity));
        return storageTools;
    }

    /**
     * Clears only the visible grid, then reads that grid's remaining selection back into the
     * toolbar, so the toolbar's selection matches the grid. Does nothing when no grid is found.
     */
    private void clearFilesSelection() {
        GridViewMedia gridView = getCurrentGridViewMedia();
        if (gridView != null) {
            gridView.clearFilesSelection();
            List<BaseStorageFile> selectedFiles = gridView.getNotConvertedFilesSelection();
            storageToolbar.updateSelection(selectedFiles);
        }
    }

    /**
     * Tapping the already selected tab re-applies that page on the pager.
     */
    private class TabSelectedListener implements PagerSlidingTabStrip.OnTabReselectedListener {

        @Override
        public void onTabReselected(int position) {
            pager.setCurrentItem(position);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last scroll state reported by the pager, kept so onPageSelected can tell whether the
         * selection arrived while the pager was settling.
         */
        int state = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //Stub
        }

        @Override
        public void onPageSelected(int position) {
            // Updates the shared tab first, so the import event and the grid refresh below use the
            // new tab.
            currentFragment = StorageType.values()[position];
            // Logs a screen name for the three known positions. Any other position logs nothing.
            switch (position) {
                case MediaPagerAdapter.MEDIA_PHOTOS_FRAGMENT_POSITION:
                    Communicator.logStorageScreen(getContext(), "photos_fragment");
                    break;
                case MediaPagerAdapter.MEDIA_VIDEOS_FRAGMENT_POSITION:
                    Communicator.logStorageScreen(getContext(), "videos_fragment");
                    break;
                case MediaPagerAdapter.MEDIA_FILES_FRAGMENT_POSITION:
                    Communicator.logStorageScreen(getContext(), "files_fragment");
                    break;
            }

            // In import mode the import source follows the tab, but only when the last state was
            // SETTLING. A page change with no settling scroll, such as the initial jump made
            // before any scroll, does not repost the import view.
            if (StorageFlags.isImportMode && state == ViewPager.SCROLL_STATE_SETTLING) {
                // PHOTOS and VIDEOS import from the DCIM directory and FILES imports from the
                // device directory. This is the same choice importFiles makes.
                switch (currentFragment) {
                    case PHOTOS:
                    case VIDEOS:
                        Bus.post(new ImportViewEvent(MainDirectory.getOrCreateDirectory(getContext(),
                                MainDirectory.DCIM),
                                currentFragment));
                        break;
                    case FILES:
                        Bus.post(new ImportViewEvent(MainDirectory.getOrCreateDirectory(getContext(),
                                MainDirectory.DEVICE),
                                currentFragment));
                        break;
                }
            }
            // Refreshes the newly visible grid so it redraws with the current selection state.
            if(getCurrentGridViewMedia() != null){
                getCurrentGridViewMedia().notifyDataSetChanged(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.state = state;
        }
    }

    /**
     * Returns null until some instance has run initMediaViewPager.
     */
    public static StorageType getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Asks for the import view matching the current tab; for example, VIDEOS maps to DCIM and
     * FILES maps to DEVICE. It then records whether sources should be deleted, which the
     * import-mode done action reads after files are chosen.
     */
    private void importFiles(final boolean deleteSrcFile) {
        Bus.post(new ImportViewEvent(MainDirectory.getOrCreateDirectory(getContext(),
                currentFragment == StorageType.FILES ? MainDirectory.DEVICE : MainDirectory.DCIM),
                currentFragment));
        this.deleteSrcFile = deleteSrcFile;
    }

    private void initActionBar() {
        // Two colors paired with two states give each action icon a normal and a pressed look.
        VectorDrawablesHelper.VectorColor[] colors = {VectorDrawablesHelper.VectorColor.BLUE,
                VectorDrawablesHelper.VectorColor.BLUE_PRESSED};
        VectorDrawablesHelper.VectorState[] states = {VectorDrawablesHelper.VectorState.NOT_PRESSED,
                VectorDrawablesHelper.VectorState.PRESSED};

        //----------------------------------------------------------------------------
        actionBar.initLeftAction(new UIActionButtonWithIcon(
                VectorDrawablesHelper.VectorIcon.ARROW_LEFT,
                colors,
                states,
                new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();

                        // In import mode the back arrow posts a refresh event instead of leaving
                        // the activity.
                        if (StorageFlags.isImportMode) {
                            Bus.post(new RefreshViewEvent());

                        } else {
                            activity.onBackPressed();
                        }
                    }
                }));

        List<IUIActionButtonWithIcon> actions = new ArrayList<>();

        // The check action toggles multi-select and hides the tutorial bar if it is still showing.
        actions.add(new UIActionButtonWithIcon(
                        VectorDrawablesHelper.VectorIcon.LIST_ADD_CHECK,
                        colors,
                        states,
                        new Runnable() {
                            @Override
                            public void run() {
                                selectionModeState();

                                if (tutorialBarViewNewUI.getVisibility() == View.VISIBLE) {
                                    tutorialBarViewNewUI.setVisibility(View.GONE);
                                }

                            }
                        }
                )
        );

        // This sets the right actions for normal mode. initViewsPerMode later adds or replaces
        // actions depending on the mode.
        actionBar.initRightActions(actions);
        actionBar.initTitle(R.string.app_storage);
    }

    private void initActionButtonMenu() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("SELECT_MODE", true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) floatingActionsMenu.getLayoutParams();

        floatingActionMenuItemImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Communicator.logStorageScreen(getContext(), "import");
                // A user without privilege gets the purchase dialog, and the import flow does not
                // start.
                if (!SubscribeSingleton.getInstance(getActivity()).isUserPrivilege()) {
                    SubscribeSingleton.getInstance(getContext()).initDialog(DialogType.PURCHASE_APP,
                            getActivity(), getContext().getResources().getString(R.string.subscription_import_dialog));
                } else {
                    if (tutorialBarViewNewUI.getVisibility() == View.VISIBLE) {
                        tutorialBarViewNewUI.setVisibility(View.GONE);
                    }
                    // May import at once or only after a dialog, depending on the stored delete
                    // setting. The menu is collapsed right away either way.
                    confirmDeleteImportedFiles();
                    floatingActionsMenu.collapse();
                }
            }
        });

        // The camera item switches the main UI state through the bus instead of importing
        // directly.
        floatingActionMenuItemCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNeedImportFromCamera();
            }
        });

        floatingActionMenuItemExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //currently this is not active button
            }
        });

        /**
         * Load icons for all buttons.
         */
        Context context = getContext();
        // Only the import and camera items get icons and colors here.
        VectorDrawablesHelper.VectorColor color = VectorDrawablesHelper.VectorColor.WHITE;

        Drawable iconImport = VectorDrawablesHelper.getIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.IMPORT, color);

        Drawable iconCamera = VectorDrawablesHelper.getIconWithColor(context,
                VectorDrawablesHelper.VectorIcon.CAMERA, color);

        floatingActionMenuItemImport.setIconDrawable(iconImport);
        floatingActionMenuItemCamera.setIconDrawable(iconCamera);

        /**
         * Set colors for all buttons.
         */
        floatingActionMenuItemImport.setColorNormalResId(R.color.color_button_blue_not_pressed);
        floatingActionMenuItemImport.setColorPressedResId(R.color.color_button_blue_pressed);

        floatingActionMenuItemCamera.setColorNormalResId(R.color.color_button_blue_not_pressed);
        floatingActionMenuItemCamera.setColorPressedResId(R.color.color_button_blue_pressed);
    }

    /**
     * Installs the adapter and listeners, then selects the starting tab. The listener is attached
     * before the final setCurrentItem, so a restored tab other than the first goes through
     * onPageSelected.
     */
    private void initMediaViewPager() {
        FragmentManager manager = getChildFragmentManager();
        MediaPagerAdapter adapter = new MediaPagerAdapter(getContext(), manager);

        pager.setAdapter(adapter);

        Bundle args = getArguments();
        // Defaults to the first tab and logs the photos screen. Non-empty arguments may replace
        // this below.
        currentFragment = StorageType.values()[0];
        Communicator.logStorageScreen(getContext(), "photos_fragment");
        pager.addOnPageChangeListener(new PageChangeListener());
        tabHost.setOnTabReselectedListener(new TabSelectedListener());

        tabHost.setViewPager(pager);

        if (args != null && !args.isEmpty()) {
            // The stored index picks a StorageType constant, so it must lie within the enum's
            // range; for example, 2 selects the third constant. A bundle without the key yields
            // index 0 and selection off.
            currentFragment = StorageType.values()[args.getInt(StorageConstants.SELECTED_TAB_POSITION)];
            // Only the flag changes here. The grids' selection state is not pushed again.
            selectionEnabled = args.getBoolean("SELECT_MODE");
        }

        // Selecting by ordinal keeps the pager in step with currentFragment.
        pager.setCurrentItem(currentFragment.ordinal());
    }

    /**
     * Installs the tools and wires the toolbar's clear action to the visible grid. It then starts
     * hidden with paging enabled.
     */
    private void initToolbar() {
        List<StorageTool> tools = calculateStorageTools();
        storageToolbar.initStorageToolbar(tools);
        storageToolbar.setClearSelectionRunnable(new Runnable() {
            @Override
            public void run() {
                clearFilesSelection();
            }
        });
        updateToolbar(false);
    }

    /**
     * Fragment.instantiate attaches params as the arguments that initMediaViewPager reads.
     */
    public static MediaFragment newInstance(Context context, Bundle params) {
        return (MediaFragment) instantiate(context, MediaFragment.class.getCanonicalName(), params);
    }

    /**
     * Persists the dialog choice only when the remember-checkbox state reads 1. Otherwise the
     * delete setting stays at 1 and the dialog appears again on the next import. Example: checkbox
     * checked, then the positive button saves 0, so later imports delete sources without asking.
     */
    private void saveDeleteOption(OneOfSeveralSpinnerOption option, int value) {
        AbstractOption deleteOptionSwitchState =
                SettingsBl.getOneSettings(SettingsConfig.
                        DELETE_IMPORTED_FILES_STATE, DatabaseType.DATABASE);

        if (deleteOptionSwitchState instanceof OneOfSeveralSpinnerOption) {
            OneOfSeveralSpinnerOption deleteSettingsState =
                    (OneOfSeveralSpinnerOption) deleteOptionSwitchState;

            int deleteOptionSwitchStatus = deleteSettingsState.getValue();

            if (deleteOptionSwitchStatus == 1) {

                option.setValue(value);
                SettingsBl.updateSettings(option, DatabaseType.DATABASE);
            }
        }
    }

    /**
     * Drops view references after the view is destroyed. The action field is kept, so a later
     * initViewsPerMode reuses the same done button.
     */
    private void unbindView() {
        tabHost = null;
        pager = null;
        actionBar = null;
        tutorialBarViewNewUI = null;
        storageToolbar = null;
        floatingActionsMenu = null;
        floatingActionMenuItemImport = null;
        floatingActionMenuItemCamera = null;
        floatingActionMenuItemExport = null;
    }

    /**
     * Reads the delete-after-import setting. A value of 0 imports and deletes sources, 1 asks
     * through a checkbox dialog, and any other value imports and keeps sources. If the setting is
     * missing, nothing is imported.
     */
    protected void confirmDeleteImportedFiles() {

        Log.d(LOG_TAG, "confirmDeleteImportedFiles");
        OneOfSeveralSpinnerOption settingsDialogState = (OneOfSeveralSpinnerOption)
                SettingsBl.getOneSettings(SettingsConfig.DELETE_IMPORTED_FILES, DatabaseType
                        .DATABASE);

        if (settingsDialogState != null) {

            final OneOfSeveralSpinnerOption option = settingsDialogState;
            int value = option.getValue();

            if (value == 0) {

                importFiles(true);

            } else if (value == 1) {

                // The dialog's buttons decide the delete choice. Its checkbox decides whether that
                // choice is saved through saveDeleteOption.
                DialogType.CHECK_BOX.startDialog(getActivity(), new AbstractDialogCallbacks() {
                    @Override
                    public MaterialDialog.SingleButtonCallback getPosCallback() {
                        return new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Saves 0, meaning always delete, when remembering is on, then
                                // imports with deletion.
                                saveDeleteOption(option, 0);
                                importFiles(true);

                                Log.d("SubscribeDialog", "positive");
                            }

                        };
                    }

                    @Override
                    public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {

                        return new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Each toggle writes the remember state immediately, before any
                                // button is pressed. saveDeleteOption then reads that state to
                                // decide whether to persist the choice.
                                int value;
                                if (isChecked) {
                                    value = 1;
                                } else {
                                    value = 0;
                                }

                                SettingsBl.updateSettings(new OneOfSeveralSpinnerOption
                                        (SettingsConfig.DELETE_IMPORTED_FILES_STATE.getName(), value,
                                                SettingsCategory.NONE), DatabaseType.DATABASE);
                            }
                        };
                    }

                    @Override
                    public DialogInterface.OnDismissListener getDismissListener() {
                        // No dismiss handling, so closing the dialog without a button starts no
                        // import.
                        return null;
                    }

                    @Override
                    public MaterialDialog.SingleButtonCallback getNegCallback() {
                        return new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Saves 2, meaning never delete, when remembering is on, then
                                // imports keeping the sources.
                                saveDeleteOption(option, 2);
                                importFiles(false);

                                Log.d("SubscribeDialog", "negative");
                            }

                        };
                    }
                });

            } else {

                importFiles(false);

                Log.i("PhantomStorageManager", "User does not want delete after importing");
            }
        }
    }

    /**
     * Gathers converted selections from the photos, videos and files grids, in that order, not
     * just from the visible one. A grid not currently present in the pager contributes nothing.
     */
    public List<BaseStorageFile> getAllSelectedFiles() {
        List<BaseStorageFile> files = new ArrayList<>();
        GridViewMedia gridPhotos = (GridViewMedia) pager.findViewById(R.id.view_grid_photos_media);
        if (gridPhotos != null) {
            files.addAll(gridPhotos.getConvertedFilesSelection());
        }

        GridViewMedia gridVideos = (GridViewMedia) pager.findViewById(R.id.view_grid_videos_media);
        if (gridVideos != null) {
            files.addAll(gridVideos.getConvertedFilesSelection());
        }

        GridViewMedia gridFiles = (GridViewMedia) pager.findViewById(R.id.view_grid_files_media);
        if (gridFiles != null) {
            files.addAll(gridFiles.getConvertedFilesSelection());
        }

        return files;
    }

    /**
     * Maps the shared tab to its grid's view id. Returns null when no tab is set yet, after the
     * view is unbound, or when that grid is not in the pager's hierarchy.
     */
    public GridViewMedia getCurrentGridViewMedia() {
        GridViewMedia gridViewMedia = null;

        if (currentFragment != null && pager != null) {
            switch (currentFragment) {
                case PHOTOS:
                    gridViewMedia = (GridViewMedia) pager.findViewById(R.id.view_grid_photos_media);
                    break;
                case VIDEOS:
                    gridViewMedia = (GridViewMedia) pager.findViewById(R.id.view_grid_videos_media);
                    break;
                case FILES:
                    gridViewMedia = (GridViewMedia) pager.findViewById(R.id.view_grid_files_media);
                    break;
            }
        }
        return gridViewMedia;
    }

    @Override
    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * The init calls depend on bindView having run. initViewsPerMode runs before the pager has its
     * adapter, so its grid calls find no grid on the first pass.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_pager, container, false);
        bindView(view);
        initActionBar();
        initTutorialBar();
        initToolbar();
        initActionButtonMenu();
        initViewsPerMode();
        initMediaViewPager();
        return view;
    }

    /**
     * Calls super first, then releases references, so view-based methods must not run after this
     * point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    /**
     * Logs the camera screen and asks the main UI to switch to the camera state.
     */
    public void onNeedImportFromCamera() {
        Communicator.logStorageScreen(getContext(), "import_from_camera");
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.CAMERA));
    }

    /**
     * Toggles multi-select on the visible grid. The toolbar follows the new state only outside
     * import mode, where selection is always on and the toolbar stays hidden.
     */
    @Override
    public void selectionModeState() {
        selectionEnabled = !selectionEnabled;
        setSelectionState(selectionEnabled, true);
        if(!StorageFlags.isImportMode) updateToolbar(selectionEnabled);
    }

    /**
     * Affects only the visible grid. Other pages keep their own selection state.
     */
    @Override
    public void setSelectionState(boolean enabled, boolean toggleVisibility) {
        GridViewMedia gridView = getCurrentGridViewMedia();
        if (gridView != null) {
            gridView.setSelectionState(enabled, toggleVisibility);
        }
    }

    @Override
    public void updateSelection(List<BaseStorageFile> files) {
        storageToolbar.updateSelection(files);
    }

    /**
     * While the toolbar is shown, swiping and tabs are locked so the selection stays on one grid.
     * Hiding first clears the selection, then unlocks paging and tabs.
     */
    @Override
    public void updateToolbar(boolean show) {
        if (show) {
            storageToolbar.show();
            pager.setPagingEnabled(false);
            tabHost.setDisabled(true);
        } else {
            clearFilesSelection();
            storageToolbar.hide();
            pager.setPagingEnabled(true);
            tabHost.setDisabled(false);
        }
    }

    /**
     * The hint is marked as acknowledged as soon as it is shown. It therefore appears once unless
     * HintBarManager reports otherwise later.
     */
    protected void initTutorialBar() {
        tutorialBarViewNewUI.showGifTutorialResource(R.raw.image_anim_storage_hint);

        HintBarManager manager = HintBarManager.getInstance(getContext());
        PhantomUIState currentState = PhantomUIState.MEDIA;

        if (manager.isNeedShowHint(currentState)) {
            tutorialBarViewNewUI.setVisibility(View.VISIBLE);
            tutorialBarViewNewUI.showTutorialText(
                    R.string.text_files_hint_title,
                    R.string.text_files_hint_message,
                    R.string.text_files_hint_message_highlight);
            manager.onHintGotItClicked(currentState);

        } else {
            tutorialBarViewNewUI.setVisibility(View.GONE);
        }
    }


    /**
     * Configures the views for one of three modes. Import mode adds a done action and forces
     * selection. Courier mode clears the right actions and hides the menu. The default mode
     * restores browsing with the floating menu.
     */
    @Override
    public void initViewsPerMode() {
        if (StorageFlags.isImportMode) {
            VectorDrawablesHelper.VectorColor[] colors = {VectorDrawablesHelper.VectorColor.BLUE,
                    VectorDrawablesHelper.VectorColor.BLUE_PRESSED};
            VectorDrawablesHelper.VectorState[] states = {VectorDrawablesHelper.VectorState.NOT_PRESSED,
                    VectorDrawablesHelper.VectorState.PRESSED};

            // The done action is created once per instance and reused on later calls.
            if (action == null) {

                action = new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.DONE, colors, states,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Takes selections from every grid, so files picked on different
                                // tabs are imported together.
                                List<BaseStorageFile> selectedFiles = getAllSelectedFiles();

                                /**
                                 * Import selected files with IMPORT operation type.
                                 */

                                IOperationCallback callback = new IOperationCallback() {
                                    @Override
                                    public void onOperationUpdated(Map<OperationType, Object> results) {
                                        /**
                                         * Delete the source file if needed.
                                         */
                                        if (results != null && deleteSrcFile) {
                                            // Each update carries one imported file under IMPORT.
                                            // When deletion was chosen, its source is removed and
                                            // the media store is told, so galleries stop listing
                                            // it.
                                            BaseStorageFile file = (BaseStorageFile) results.get(OperationType.IMPORT);
                                            file.getFile().delete();
                                            StorageHelper.updateMediaStore(file.getFile(), getContext());
                                        }
                                    }

                                    @Override
                                    public void onOperationFinished(Map<OperationType, Object> results) {
                                        // Refreshes once the whole operation completes.
                                        Bus.post(new RefreshViewEvent());
                                    }
                                };
                                StorageOperationManager.execute(getActivity(), OperationType.IMPORT, selectedFiles, callback);
                            }
                        });
            }

            actionBar.addRightActions(action);
            floatingActionsMenu.setVisibility(View.GONE);
            storageToolbar.hide();
            actionBar.initTitle(R.string.title_action_bar_media_import_files);
            // Import mode always selects, so the flag is forced on and the grid is put in
            // selection mode without toggling visibility. Any earlier selection is then cleared.
            selectionEnabled = true;
            setSelectionState(true, false);
            clearFilesSelection();

        } else if(StorageFlags.isFromCourier){
            // Courier mode turns selection off and hides the toolbar. It leaves the action bar
            // with no right actions and the floating menu hidden.
            selectionEnabled = false;
            setSelectionState(false, false);
            updateToolbar(false);
            List<IUIActionButtonWithIcon> actions = new ArrayList<>();
            actionBar.initRightActions(actions);
            floatingActionsMenu.setVisibility(View.GONE);

        } else {
            // Normal mode turns selection off and removes the import done action. It shows the
            // floating menu and restores the storage title.
            selectionEnabled = false;
            setSelectionState(false, false);
            updateToolbar(false);
            actionBar.removeRightActions(action);
            floatingActionsMenu.setVisibility(View.VISIBLE);
            actionBar.initTitle(R.string.app_storage);
        }
    }
}
