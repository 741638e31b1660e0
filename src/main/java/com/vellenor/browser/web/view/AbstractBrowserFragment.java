/*
 * Hosts a WebView browser screen and passes user events to a presenter, which drives the screen
 * back through the IBrowserView methods. onCreate builds the presenter from the
 * BrowserScreenArguments in the fragment arguments. onCreateView inflates the subclass layout,
 * binds views and adds scroll and touch listeners. onViewCreated links the action bar and
 * bookmarks panel to that presenter, restores any saved WebView state and hands the views to the
 * presenter. onPause and onResume switch the context menu, keyboard helper and WebView together,
 * and onDestroyView destroys the WebView and drops view references.
 */
package com.vellenor.browser.web.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vellenor.browser.R;
import com.vellenor.browser.bookmarks.view.BrowserBookmarksView;
import com.vellenor.browser.entity.data.BrowserScreenArguments;
import com.vellenor.browser.observableview.ObservableWebView;
import com.vellenor.browser.observableview.OnWebViewUIEventsCallback;
import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;
import com.vellenor.browser.web.presenter.BrowserPresenter;
import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.utils.KeyboardUtil;
import com.vellenor.common.utils.StringUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class AbstractBrowserFragment extends BaseFragment implements IBrowserView {

	private static final String LOG_TAG = AbstractBrowserFragment.class.getCanonicalName();
	/**
	 * Used as both max and progress in stopProgressBar, so a finished load leaves the bar full at
	 * 100 of 100.
	 */
	public static final int MAX_PROGRESS_BAR_NUMBER = 100;

	/**
	 * onCreate reads this key from the fragment arguments, so callers must store a
	 * BrowserScreenArguments under it.
	 */
	protected static final String BROWSER_SCREEN_ARGUMENTS_KEY = "BROWSER_SCREEN_ARGUMENTS_KEY";
	private static final int ID_SAVE_IMAGE = Menu.FIRST;
	/**
	 * Bundle key that saveWebViewState writes the presenter's last URL under, next to the WebView
	 * state.
	 */
	public static final String URL_FOR_SAVE = "URL_FOR_SAVE";

	protected RelativeLayout layoutContent;
	protected RelativeLayout layoutActionBar;
	protected FrameLayout layoutBookmarksContainer;
	protected MaterialProgressBar progressBar;

	private ProgressDialog progressDialog;

	private IBrowserPresenter browserPresenter;
	protected ObservableWebView webView;

	/**
	 * Package-private; both are found in bindViews and passed unchanged to the presenter in
	 * onViewCreated for video handling.
	 */
	View nonVideoLayout;
	ViewGroup videoLayout;


	private BrowserBookmarksView browserBookmarksView;
	/**
	 * Filled from outside this class; onViewCreated restores it into the WebView only when it is
	 * non-null and holds at least one entry.
	 */
	protected Bundle savedWebViewState;
	private IBrowserActionBar browserActionBarView;
	private View view;
	/**
	 * One-shot flag: closeBrowser sets it and the next handleOnBackPressed clears it, so that one
	 * back press passes this fragment untouched.
	 */
	private boolean needCloseBrowser;
	private KeyboardUtil keyboardUtil;


	/**
	 * Only image hits (plain or inside a link) get a header and the save-image item. For these
	 * types getExtra() is the image URL, and other hit types add nothing.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Log.w(LOG_TAG, "onCreateContextMenu");

		WebView.HitTestResult result = webView.getHitTestResult();
		String url = result.getExtra();
		int type = result.getType();

		if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			// Menu options for an image.
			//set the header title to the image url
			menu.setHeaderTitle(url);
			String titleSaveImage = StringUtil.getString(getContext(), R.string.text_browser_menu_save_image);
			menu.add(Menu.NONE, ID_SAVE_IMAGE, Menu.NONE, titleSaveImage);
		}
	}

	/**
	 * Saving an image puts the image under the long press into the vault.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == ID_SAVE_IMAGE) {
			browserPresenter.needSaveImageByURL(webView.getHitTestResult().getExtra());
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Subclasses supply the layout; it must hold every id bindViews looks up. onCreateView passes
	 * false because the fragment attaches the returned view itself.
	 */
	protected abstract View inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

	private void initBookmarksPanelContainer() {
		// Starts hidden, so isBookmarksOpened returns false until showBookmarks runs.
		layoutBookmarksContainer.setVisibility(View.GONE);

	}

	private void initProgressBar() {

		// states[i] pairs with colors[i], and every entry has the same colour, so the bar tint
		// stays the same in every state.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled}, // enabled
				new int[]{-android.R.attr.state_enabled}, // disabled
				new int[]{-android.R.attr.state_checked}, // unchecked
				new int[]{android.R.attr.state_pressed}  // pressed
		};

		int[] colors = new int[]{
				getResources().getColor(R.color.foreground_light_blue),
				getResources().getColor(R.color.foreground_light_blue),
				getResources().getColor(R.color.foreground_light_blue),
				getResources().getColor(R.color.foreground_light_blue)
		};

		ColorStateList progressTintList = new ColorStateList(states, colors);

		progressBar.setProgressTintList(progressTintList);
	}

	private void initVideoWebView() {
	}


	@Override
	public boolean isBookmarksOpened() {
		// Open or closed is judged only by the container's visibility, not by any animation in
		// progress.
		boolean result = layoutBookmarksContainer.getVisibility() == View.VISIBLE;
		Log.d(LOG_TAG, String.format("isBookmarksOpened %s", result));
		return result;
	}

	private void initWebViewListeners() {
		// Scroll position is dropped; the presenter only learns that a scroll happened, while
		// touches pass on the full MotionEvent.
		webView.setOnScrollChangedCallback(new OnWebViewUIEventsCallback() {
			@Override
			public void onScroll(int x, int y) {
				browserPresenter.onScroll();
			}

			@Override
			public void onTouch(MotionEvent event) {
				browserPresenter.onTouch(event);
			}
		});

	}

	/**
	 * Each cast trusts the layout's view types; the action bar view must implement
	 * IBrowserActionBar or the cast throws, and an id missing from the layout leaves its field
	 * null.
	 */
	public void bindViews(final View v) {
		browserActionBarView = (IBrowserActionBar) v.findViewById(R.id.action_bar_browser);
		browserBookmarksView = (BrowserBookmarksView) v.findViewById(R.id.layout_browser_bookmarks);
		layoutContent = (RelativeLayout) v.findViewById(R.id.layout_content);
		layoutActionBar = (RelativeLayout) v.findViewById(R.id.layout_action_bar_outer);
		layoutBookmarksContainer = (FrameLayout) v.findViewById(R.id.layout_bookmarks_container);
		progressBar = (MaterialProgressBar) v.findViewById(R.id.progress_bar);
		webView = (ObservableWebView) v.findViewById(R.id.web_view);

		nonVideoLayout = v.findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) v.findViewById(R.id.videoLayout);
	}

	public void closeBrowser() {
		// The flag must be set before the back press is triggered, so handleOnBackPressed returns
		// false and neither the action bar nor the presenter takes it.
		needCloseBrowser = true;
		getActivity().onBackPressed();
	}

	@Override
	public boolean handleOnBackPressed() {
		// Handlers are asked in order: base class, then action bar, then presenter, and the first
		// to return true ends the chain. Example: after closeBrowser, super returns false and the
		// flag is true, so the flag is reset and false is returned.
		boolean result = super.handleOnBackPressed();
		if (!result) {
			if (needCloseBrowser) {
				needCloseBrowser = false;
				result = false;
			} else {

				if (this.browserActionBarView != null) {
					result = this.browserActionBarView.handleOnBackPressed();
				}
				if (this.browserPresenter != null && !result) {
					result = this.browserPresenter.handleOnBackPressed();
				}

			}
		}
		return result;
	}

	@Override
	public boolean handlePinchGesture() {
		// A pinch always closes the browser and always counts as handled.
		closeBrowser();
		return true;
	}

	@Override
	public void hideBookmarks() {
		Log.d(LOG_TAG, String.format("hideBookmarks"));
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right);
		layoutBookmarksContainer.setVisibility(View.GONE);

		layoutBookmarksContainer.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				Log.d(LOG_TAG, "onAnimationStart");

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(LOG_TAG, "onAnimationEnd");
				// Guards against unbindViews having cleared the field before the animation ends.
				if (layoutBookmarksContainer != null) {
					layoutBookmarksContainer.setVisibility(View.GONE);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		layoutBookmarksContainer.startAnimation(animation);
	}

	@Override
	public void hideControls() {
		Log.d(LOG_TAG, String.format("hideControls"));
		layoutActionBar.setVisibility(View.GONE);
	}

	@Override
	public void hideProgressDialog() {
		// Null before the first showProgressDialog and after unbindViews, so calling this then
		// does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();

		this.browserPresenter = new BrowserPresenter(context, this);

		Bundle arguments = getArguments();
		// getArguments must be non-null here; if the key is absent the cast yields null, which is
		// passed on to init.
		BrowserScreenArguments browserScreenArguments = (BrowserScreenArguments) arguments.get(BROWSER_SCREEN_ARGUMENTS_KEY);
		this.browserPresenter.init(browserScreenArguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		this.view = inflate(inflater, container, false);
		bindViews(this.view);
		// A new helper per view; it is enabled in onViewCreated and onResume and disabled in
		// onPause and onDestroyView.
		keyboardUtil = new KeyboardUtil(getActivity(), this.view);
		initVideoWebView();
		initWebViewListeners();
		Log.w(LOG_TAG, "onCreateView =" + this.savedWebViewState);

		return this.view;
	}

	@Override
	public void onDestroyView() {

		if (this.webView != null) {
			// The WebView leaves its parent before destroy, and the field is nulled so later
			// null-checked calls skip it.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			this.webView.destroy();
			this.webView.removeAllViews();
			this.webView = null;
		}

		super.onDestroyView();
		this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.keyboardUtil.disable();

		this.unbindViews();
	}

	@Override
	public void onEvent(BaseEvent event) {
		super.onEvent(event);

	}

	@Override
	public void onPause() {
		super.onPause();
		this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		keyboardUtil.disable();
		browserPresenter.onPause();
		// Paired with registerForContextMenu in onResume, so the long-press image menu is live
		// only while the fragment is resumed.
		unregisterForContextMenu(webView);

		if (this.webView != null) {
			this.webView.onPause();
		}
	}

	@Override
	public void onResume() {
		Log.d(LOG_TAG, "onResume");
		super.onResume();
		browserPresenter.onResume();
		registerForContextMenu(webView);
		webView.onResume();
		keyboardUtil.enable();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(LOG_TAG, "onSaveInstanceState");

	}

	@Override
	public void onSwipeLeft() {
		super.onSwipeLeft();
		Log.d(LOG_TAG, "onSwipeLeft");
		browserPresenter.onSwipeLeft();
	}

	@Override
	public void onSwipeRight() {
		super.onSwipeRight();
		Log.d(LOG_TAG, "onSwipeRight");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// One presenter is shared by the fragment, the action bar and the bookmarks view. The back
		// runnable goes through the activity, so it comes back into handleOnBackPressed.
		this.browserActionBarView.setBrowserPresenter(this.browserPresenter);
		this.browserActionBarView.setBackRunnable(new Runnable() {
			@Override
			public void run() {
				getActivity().onBackPressed();
			}
		});

		initBookmarksPanelContainer();
		initProgressBar();
		keyboardUtil.enable();

		final FragmentActivity activity = this.getActivity();

		// Inflated with no parent; it is only handed to the presenter for video loading display.
		final View loadingVideoView = activity.getLayoutInflater().inflate(R.layout.video_progress_layout, null);


		Log.w(LOG_TAG, "onViewCreated " +
				this.savedWebViewState);
		// True only when the saved bundle has entries; an empty bundle counts as nothing to
		// restore.
		boolean restoreState = false;
		if (this.savedWebViewState != null &&
				!this.savedWebViewState.isEmpty()) {
			restoreState = true;
			Log.w(LOG_TAG, "restore state " +
					this.savedWebViewState);

			this.webView.restoreState(this.savedWebViewState);

		}


		// Entering fullscreen adds FLAG_FULLSCREEN and keep-screen-on to the window attributes;
		// leaving clears FLAG_FULLSCREEN. On API 14 and up the system UI is set visible in both
		// cases.
		VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback = new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// go fullscreen
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getActivity().getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				} else {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getActivity().getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

			}
		};

		if(restoreState){
			// With restored history, the start URL is cleared before the presenter gets the
			// WebView, so it receives no start URL alongside the restored state.
			browserPresenter.setStartUrl(null);
		}
		this.browserPresenter.onWebViewCreated(nonVideoLayout, videoLayout, loadingVideoView, webView, toggledFullscreenCallback,restoreState);

		// Runs after onWebViewCreated, so the bookmarks view is initialised once the presenter
		// already holds the WebView.
		this.browserBookmarksView.init(this.browserPresenter);
	}

	@Override
	public String retrieveURLQuery() {
		// Returns the raw text of the action bar's edit field, unvalidated.
		String result = browserActionBarView.retrieveEditTextText();
		Log.d(LOG_TAG, String.format("retrieveURLQuery %s", result));
		return result;
	}

	@Override
	public WebView retrieveWebView() {
		return webView;
	}

	/**
	 * Writes into the caller's bundle; it does nothing once the WebView is gone, and adds
	 * URL_FOR_SAVE only when the presenter has a non-null URL.
	 */
	public void saveWebViewState(Bundle bundle) {
		if (this.webView != null) {
			String lastURLForSave = this.browserPresenter.getLastURLForSave();
			if (lastURLForSave != null) {
				bundle.putString(URL_FOR_SAVE, lastURLForSave);
			}
			this.webView.saveState(bundle);
		}
	}

	@Override
	public void setVisibilityForBackwardButton(boolean visible) {
		browserActionBarView.setVisibilityForBackwardButton(visible);
	}

	@Override
	public void setVisibilityForForwardButton(boolean visible) {
		browserActionBarView.setVisibilityForForwardButton(visible);
	}

	@Override
	public void showActionBarOptions(boolean show) {
		// The flag reaches the action bar as enableAddBookmarkMenuItem.
		this.browserActionBarView.showDropDownMenu(show);
	}

	@Override
	public void showBookmarks() {
		Log.d(LOG_TAG, String.format("showBookmarks"));
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
		// Made visible before the slide-in starts, so the panel counts as open from the moment
		// this is called.
		layoutBookmarksContainer.setVisibility(View.VISIBLE);

		layoutBookmarksContainer.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				Log.d(LOG_TAG, "onAnimationStart");

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(LOG_TAG, "onAnimationEnd");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		layoutBookmarksContainer.startAnimation(animation);

	}

	@Override
	public void showControls() {
		Log.d(LOG_TAG, String.format("showControls"));
		layoutActionBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgressDialog(String title, String message) {
		// Overwrites any earlier dialog reference, so hideProgressDialog dismisses only the latest
		// one.
		progressDialog = ProgressDialog.show(getActivity(), title, message);
	}

	@Override
	public void showTitle(String title) {
		Log.d(LOG_TAG, String.format("showTitle %s", title));
		this.browserActionBarView.showTextTitle(title);
	}

	@Override
	public void startProgressBar() {
		if (this.progressBar != null) {
			// Indeterminate while a page loads; stopProgressBar switches back to a determinate
			// full bar.
			progressBar.setIndeterminate(true);
		}
	}

	@Override
	public void stopProgressBar() {
		if (this.progressBar != null) {
			progressBar.setIndeterminate(false);
			progressBar.setMax(MAX_PROGRESS_BAR_NUMBER);
			progressBar.setProgress(MAX_PROGRESS_BAR_NUMBER);

		}
	}

	/**
	 * Drops references to views and the dialog. The presenter stays for a view created again
	 * without onCreate. After this, only null-checked methods are safe to call.
	 */
	public void unbindViews() {
		this.layoutContent = null;
		this.layoutActionBar = null;
		this.layoutBookmarksContainer = null;
		this.progressDialog = null;
		this.progressBar = null;
		this.webView = null;
		view = null;
	}
}
