package com.vellenor.browser.bookmarks.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.browser.R;
import com.vellenor.browser.bookmarks.presenter.BrowserBookmarksPresenter;
import com.vellenor.browser.bookmarks.presenter.IBrowserBookmarksPresenter;
import com.vellenor.browser.entity.data.BrowserBookmarkEntity;
import com.vellenor.browser.entity.event.BookmarksListChangedEvent;
import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.view.ActionBarTwoActionsViewNewUI;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Bookmarks panel that inflates its layout into itself. The presenter exists only after init, and
 * list-change events that arrive before then are ignored.
 */
public class BrowserBookmarksView extends FrameLayout implements IBrowserBookmarksView {

    private static final String LOG_TAG = BrowserBookmarksView.class.getCanonicalName();

    protected ListView bookmarksListView;

    protected ActionBarTwoActionsViewNewUI actionBar;

    private IBrowserBookmarksPresenter browserBookmarksPresenter;

    public BrowserBookmarksView(Context context) {
        super(context);
        initBrowserBookmarksView();
    }

    public BrowserBookmarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrowserBookmarksView();
    }

    public BrowserBookmarksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBrowserBookmarksView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BrowserBookmarksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBrowserBookmarksView();
    }

    private void initActionBar() {
        final VectorDrawablesHelper.VectorIcon arrowLeft = VectorDrawablesHelper.VectorIcon.ARROW_LEFT;
        final VectorDrawablesHelper.VectorColor[] defaultColors = VectorDrawablesHelper.DEFAULT_BLUE_COLORS;
        final VectorDrawablesHelper.VectorState[] defaultStates = VectorDrawablesHelper.DEFAULT_SELECTOR_STATES;
        final UIActionButtonWithIcon leftAction = new UIActionButtonWithIcon(arrowLeft, defaultColors, defaultStates, new Runnable() {
            @Override
            public void run() {
                browserBookmarksPresenter.onNeedDismissBookmarks();
            }
        });
        actionBar.initLeftAction(leftAction);
        actionBar.initTitle(R.string.text_browser_bookmarks_title);
        actionBar.moveTitleToLeft();
    }

    /* section inits */

    private void initBrowserBookmarksView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        final View view = inflater.inflate(R.layout.view_bookmarks_browser, this, true);
        bindViews(view);
        initActionBar();
        initListView();
    }

    private void initListView() {
    }

    /* determinate elements */

    private BrowserBookmarkEntity retrieveBookmarkEntity(AdapterView<?> parent, int position) {
        // Assumes the list's adapter is a BrowserBookmarksListAdapter. Any other adapter throws
        // ClassCastException.
        final BrowserBookmarksListAdapter listAdapter = (BrowserBookmarksListAdapter) parent.getAdapter();
        return listAdapter.getItem(position);
    }

    private BrowserBookmarksListAdapter retrieveBookmarksAdapter() {
        return (BrowserBookmarksListAdapter) bookmarksListView.getAdapter();
    }

    /* bind views */
    public void bindViews(View rootView) {
        bookmarksListView = (ListView) rootView.findViewById(R.id.list_bookmarks);
        actionBar = (ActionBarTwoActionsViewNewUI) rootView.findViewById(R.id.action_bar_browser_bookmarks);
    }

    public void init(IBrowserPresenter browserPresenter) {
        final Context context = getContext();
        // The field is assigned before onViewCreated, so the adapter created in showBookmarks
        // receives this presenter and not null.
        browserBookmarksPresenter = new BrowserBookmarksPresenter(context, this, browserPresenter);
        browserBookmarksPresenter.onViewCreated();
    }

    /* bus logic */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.unregister(this);
    }

    @Subscribe
    public void onEvent(BookmarksListChangedEvent bookmarksListChangedEvent) {
        // Events that arrive before init are dropped because no presenter exists yet.
        if (browserBookmarksPresenter != null) {
            final List<BrowserBookmarkEntity> bookmarkEntityList = bookmarksListChangedEvent.getBookmarkEntityList();
            browserBookmarksPresenter.onNeedUpdateBookmarks(bookmarkEntityList);
        }
    }

    @Override
    public void showBookmarks(List<BrowserBookmarkEntity> bookmarks) {
        Log.d(LOG_TAG, String.format("showBookmarks %s", Arrays.toString(bookmarks.toArray())));
        final Context context = getContext();
        final BrowserBookmarksListAdapter bookmarksListAdapter = new BrowserBookmarksListAdapter(context, browserBookmarksPresenter, bookmarks);
        bookmarksListView.setAdapter(bookmarksListAdapter);
    }

    @Override
    public void showOptionsDialogForBookmark(final BrowserBookmarkEntity bookmarkEntity) {
        Log.d(LOG_TAG, String.format("showOptionsDialogForBookmark %s", bookmarkEntity));
        // The view's context must be an Activity, because it is cast for the dialog.
        DialogType.DELETE_BOOKMARK.startDialog((Activity) getContext(), new AbstractDialogCallbacks() {
            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                return null;
            }

            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                };
            }

            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The bookmark is deleted before the dialog is dismissed. The deletion
                        // posts the change event that refreshes the list.
                        browserBookmarksPresenter.onNeedDeleteBookmark(bookmarkEntity);
                        dialog.dismiss();
                    }
                };
            }
        });
    }

    /**
     * Once views are unbound, updateBookmarksList does nothing because of its null check.
     */
    public void unbindViews() {
        bookmarksListView = null;
        actionBar = null;
    }

    @Override
    public void updateBookmarksList(List<BrowserBookmarkEntity> bookmarks) {
        Log.d(LOG_TAG, String.format("updateBookmarksList %s", Arrays.toString(bookmarks.toArray())));
        // Skips the refresh when views are unbound. It requires showBookmarks to have set an
        // adapter first.
        if (bookmarksListView != null) {
            final BrowserBookmarksListAdapter adapter = retrieveBookmarksAdapter();
            adapter.setBookmarksEntities(bookmarks);
            adapter.notifyDataSetChanged();
        }
    }
}
