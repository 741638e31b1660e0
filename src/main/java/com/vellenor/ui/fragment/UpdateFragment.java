/*
 * Shows an update screen with the app's version and four links, then pops itself off the back
 * stack three seconds after its view is created. The link URLs come from a string array resource,
 * read into urlList in onCreateView. Each click handler picks one URL by index and posts an event
 * on the Bus that switches the main UI to the browser state, with that URL as its start argument.
 */
package com.vellenor.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellenor.R;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.event.common.ui.fragment.ChangeMainFragmentEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateFragment extends BaseFragment {
    /**
     * Milliseconds between view creation and the closeFragment check.
     */
    private static final long UPDATE_DELAY_TIME = 3000L;

    private static final String LOG_TAG = UpdateFragment.class.getCanonicalName();

    @Bind(R.id.text_phantom_link)
    protected TextView textPhantomLink;

    @Bind(R.id.text_report_issue_link)
    protected TextView textReportIssueLink;

    @Bind(R.id.text_support_link)
    protected TextView textSupportLink;

    @Bind(R.id.text_tickets_in_progress_link)
    protected TextView textTicketsLink;

    @Bind(R.id.version)
    protected TextView version;

    /**
     * Filled in onCreateView from R.array.url_update_array. The click handlers read indexes 0 to
     * 3, so the array needs at least four entries or a click throws IndexOutOfBoundsException. If
     * the view is created again, the entries are appended a second time, which leaves indexes 0 to
     * 3 unchanged.
     */
    private List<String> urlList = new ArrayList<>();

    /**
     * Leaves the update screen, unless the user has already moved on from it (a link opened).
     */
    private void closeFragment() {
        if (isResumed()) {
            getFragmentManager().popBackStack();
        }
    }

    public static UpdateFragment newInstance(Context context) {
        // Creates the fragment through Fragment.instantiate with an empty argument bundle.
        return (UpdateFragment) instantiate(context, UpdateFragment.class.getCanonicalName(), new Bundle());
    }

    private void openUrlInBrowser(String url) {
        Bundle uiArgs = new Bundle();
        // The URL is passed under the key START_URL_KEY together with the BROWSER state.
        uiArgs.putString("START_URL_KEY", url);
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.BROWSER, uiArgs));
    }

    private void showFragment(BaseFragment fragment, Anim animation) {
        ChangeMainFragmentEvent changeMainFragmentEvent =
                new ChangeMainFragmentEvent(fragment, true, animation);
        Bus.post(changeMainFragmentEvent);
    }

    @Override
    public boolean handleOnBackPressed() {
        // Every back press is reported as handled, whatever the fragment's state.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_screen, container, false);

        urlList.addAll(Arrays.asList(getResources().getStringArray(R.array.url_update_array)));

        // Binding must come after inflation and before the version label is set, since version is
        // null until bind runs.
        ButterKnife.bind(this, view);

        // If the package lookup throws, the label keeps its layout text and the stack trace is
        // printed.
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version.setText("Version: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The Handler is created on the thread running onCreateView, so the delayed closeFragment
        // runs there. The callback is not cancelled in onDestroyView, and closeFragment checks
        // isResumed before popping.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeFragment();
            }
        }, UPDATE_DELAY_TIME);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.text_phantom_link)
    protected void textPhantomLinkOnClick() {
        // The links map to array indexes as follows: this link 0, support 1, report issue 2,
        // tickets in progress 3.
        openUrlInBrowser(urlList.get(0));
    }

    @OnClick(R.id.text_report_issue_link)
    protected void textReportIssueLinkOnClick() {
        openUrlInBrowser(urlList.get(2));
    }

    @OnClick(R.id.text_support_link)
    protected void textSupportLinkOnClick() {
        openUrlInBrowser(urlList.get(1));
    }

    @OnClick(R.id.text_tickets_in_progress_link)
    protected void textTicketsLinkOnClick() {
        openUrlInBrowser(urlList.get(3));
    }
}
