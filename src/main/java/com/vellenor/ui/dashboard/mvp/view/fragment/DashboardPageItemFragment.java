/*
 * Shows one dashboard page: a grid of every native and web app entry and a search field whose
 * queries open the browser screen. A DashboardPagerItemPresenter is built in onCreate, follows the
 * lifecycle calls and receives grid taps through the adapter. The search field's focus listener
 * stores the time focus was lost, and handleOnBackPressed compares the current time against it, so
 * a back press within one second of that clears the search instead of going further. View
 * references are bound in onCreateView and nulled in onDestroyView.
 */
package com.vellenor.ui.dashboard.mvp.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.vellenor.R;
import com.vellenor.common.browser.search.AbstractWebSearch;
import com.vellenor.common.browser.search.EditWebSearchView;
import com.vellenor.common.browser.search.duckduckgo.DuckDuckGoWebSearch;
import com.vellenor.common.entitys.dashboard.NativeAppType;
import com.vellenor.common.entitys.dashboard.WebAppType;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.ui.dashboard.api.presenter.IDashboardPagerItemPresenter;
import com.vellenor.ui.dashboard.api.view.IDashboardPagerItemView;
import com.vellenor.ui.dashboard.entity.AppEntity;
import com.vellenor.ui.dashboard.entity.NativeAppEntity;
import com.vellenor.ui.dashboard.entity.WebAppEntity;
import com.vellenor.ui.dashboard.mvp.presenter.DashboardPagerItemPresenter;
import com.vellenor.ui.dashboard.mvp.view.adapter.DashboardAppGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardPageItemFragment extends BaseFragment implements IDashboardPagerItemView {

    private static final String LOG_TAG = DashboardPageItemFragment.class.getCanonicalName();

    /**
     * Window in milliseconds, after the search field loses focus, during which a back press is
     * consumed to clear the search.
     */
    public static final int DIFF_TIME_FOR_HANDLE_BACK_AFTER_LOSE_FOCUS_EDIT_TEXT_IN_MS = 1000;

    /**
     * Creates the fragment by class name without an arguments bundle.
     */
    public static DashboardPageItemFragment newInstance(Context context, int page) {
        return (DashboardPageItemFragment) Fragment.instantiate(context,
                DashboardPageItemFragment.class.getCanonicalName());
    }

    private GridView gridApps;
    private FrameLayout layoutWebSearchFocusHack;
    private EditWebSearchView editWebSearchView;

    /**
     * System time in milliseconds of the last focus loss; it stays 0 until the field first loses
     * focus, which makes the difference in handleOnBackPressed far larger than the window.
     */
    private long timeEditTextLoseFocus;

    private IDashboardPagerItemPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dashboard_page_item, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter already exists here because onCreate runs before onCreateView.
        presenter.onViewCreated();
        initAppGrid();
        initDashboardSearch();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        presenter = new DashboardPagerItemPresenter(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.onViewDestroyed();
        unbindView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter = null;
    }


    @SuppressWarnings("deprecation")
    private void initAppGrid() {

        // Entries are built fresh each time the view is created: every NativeAppType constant
        // first, then every WebAppType constant, in enum declaration order.
        final List<AppEntity> apps = generateStartAppEntityList();
        final int numColumns = calculateNumColumnsForGrid();
        final Context context = getContext();
        // The presenter is handed to the adapter so grid taps reach it directly.
        final DashboardAppGridAdapter adapter = new DashboardAppGridAdapter(context, apps, presenter);

        gridApps.setAdapter(adapter);
        gridApps.setNumColumns(numColumns);
    }

    private int calculateNumColumnsForGrid() {
        final Resources resources = getContext().getResources();
        // getDimension returns pixels, so one cell's width is the item size plus a margin on each
        // side. Example: a 72px item with 12px margins gives 96px; on a 1080px-wide screen 1080 /
        // 96 = 11.25, which the cast truncates to 11 columns.
        final float squareItemSize = resources.getDimension(R.dimen.button_dashboard_grid_square_item_size_in_dp)
                + resources.getDimension(R.dimen.button_dashboard_grid_square_item_margin_in_dp) * 2;
        return (int) (resources.getDisplayMetrics().widthPixels / squareItemSize);
    }

    private List<AppEntity> generateStartAppEntityList() {
        final List<AppEntity> values = new ArrayList<>();
        final NativeAppType[] nativeAppTypes = NativeAppType.values();
        final WebAppType[] webAppTypes = WebAppType.values();
        for (NativeAppType key : nativeAppTypes) {
            values.add(new NativeAppEntity(key));
        }
        for (WebAppType key : webAppTypes) {
            values.add(new WebAppEntity(key));
        }
        return values;
    }

    @SuppressWarnings("deprecation")
    private void initDashboardSearch() {

        final DuckDuckGoWebSearch webSearch = new DuckDuckGoWebSearch();
        editWebSearchView.initWebSearchEngine(webSearch, new EditWebSearchView.OnSearchListener() {
            @Override
            public void onSearch(AbstractWebSearch webSearchEngine, String query) {
                Log.d(LOG_TAG, "perform search " + query);
                // An empty query does nothing. Otherwise the field is cleared, and an event asks
                // the main UI to switch to the browser state, with the engine's URL for the query
                // stored under START_URL_KEY.
                final boolean isValidSearch = !query.isEmpty();
                if (isValidSearch) {
                    clearSearchField();
                    final Bundle args = new Bundle();
                    args.putString("START_URL_KEY", webSearchEngine.createURLForSearchQuery(query));
                    Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.BROWSER, args));
                }
            }
        });

        editWebSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The back key clears the field, and returning false leaves the event unconsumed,
                // so normal back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clearSearchField();
                }
                return false;
            }
        });

        editWebSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // remembered so a back press right after losing focus only clears the search
                if (!isFocused) {
                    timeEditTextLoseFocus = System.currentTimeMillis();
                }
                Log.d(LOG_TAG, "edit text focus changed = " + isFocused);
            }
        });
    }

    private void clearSearchField() {
        Log.w(LOG_TAG, "clearSearchField");
        // Moving focus to the helper layout takes it off the search field; if the field had focus,
        // this fires the focus listener and records the time. The null checks let this run after
        // unbindView has cleared the views.
        if (layoutWebSearchFocusHack != null) {
            layoutWebSearchFocusHack.requestFocus();
        }
        if (editWebSearchView != null) {
            // Any open suggestion popup is closed before the text is emptied.
            editWebSearchView.hidePopup();
            editWebSearchView.setText("");
        }
    }

    private void bindView(View v) {
        gridApps = (GridView) v.findViewById(R.id.grid_dashboard_apps);

        layoutWebSearchFocusHack = (FrameLayout) v.findViewById(R.id.layout_hack_focus);
        editWebSearchView = (EditWebSearchView) v.findViewById(R.id.edit_dashboard_search);
    }

    private void unbindView() {
        gridApps = null;

        layoutWebSearchFocusHack = null;
        editWebSearchView = null;
    }

    private void hideSearchKeyboard() {
        final Context context = getContext();
        // Hides the keyboard tied to the search field's window.
        KeyBoardHelper.hide(context, editWebSearchView);
    }

    @Override
    public boolean handleOnBackPressed() {
        Log.w(LOG_TAG, "handleOnBackPressed");
        // The base class gets the first chance; the search reset is tried only if it declined.
        boolean handled = super.handleOnBackPressed();
        if (!handled) {
            // Example: focus lost at 5000 ms and back pressed at 5400 ms gives 400, under 1000, so
            // the search is cleared, the keyboard hidden and the press consumed; at 6200 ms the
            // difference is 1200 and the press is left unhandled.
            final long diffTimeAfterEditTextLoseFocus = System.currentTimeMillis() - timeEditTextLoseFocus;
            Log.w(LOG_TAG, "diff = " + diffTimeAfterEditTextLoseFocus);
            final boolean isJustClickedOnBackAfterEditTextLoseFocus = diffTimeAfterEditTextLoseFocus
                    < DIFF_TIME_FOR_HANDLE_BACK_AFTER_LOSE_FOCUS_EDIT_TEXT_IN_MS;
            if (isJustClickedOnBackAfterEditTextLoseFocus) {
                clearSearchField();
                hideSearchKeyboard();
                handled = true;
            }
        }
        Log.w(LOG_TAG, "handleOnBackPressed = " + handled);
        return handled;
    }
}
