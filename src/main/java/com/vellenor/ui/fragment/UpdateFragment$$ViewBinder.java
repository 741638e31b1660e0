/*
 * Binds UpdateFragment's four link text views and its version label to the views in its layout.
 * Each link view found by id is stored in its field and given a click listener that calls the
 * matching fragment method, so a tap is routed back into the fragment. unbind later nulls every
 * field. If any id is missing from the layout, findRequiredView fails during bind.
 */
package com.vellenor.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vellenor.R;

public class UpdateFragment$$ViewBinder<T extends UpdateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_phantom_link, "field 'textPhantomLink' and method 'textPhantomLinkOnClick'");
        target.textPhantomLink = finder.castView(view, R.id.text_phantom_link, "field 'textPhantomLink'");
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the main
        // thread re-enables it, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.textPhantomLinkOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_support_link, "field 'textSupportLink' and method 'textSupportLinkOnClick'");
        target.textSupportLink = finder.castView(view, R.id.text_support_link, "field 'textSupportLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.textSupportLinkOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_report_issue_link, "field 'textReportIssueLink' and method 'textReportIssueLinkOnClick'");
        target.textReportIssueLink = finder.castView(view, R.id.text_report_issue_link, "field 'textReportIssueLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.textReportIssueLinkOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_tickets_in_progress_link, "field 'textTicketsLink' and method 'textTicketsLinkOnClick'");
        target.textTicketsLink = finder.castView(view, R.id.text_tickets_in_progress_link, "field 'textTicketsLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.textTicketsLinkOnClick();
            }
        });
        // The version label gets no listener. The fragment only fills in its text.
        view = finder.findRequiredView(source, R.id.version, "field 'version'");
        target.version = finder.castView(view, R.id.version, "field 'version'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The listeners stay on the views and keep a reference to the
        // target until the views themselves are released.
        target.textPhantomLink = null;
        target.textSupportLink = null;
        target.textReportIssueLink = null;
        target.textTicketsLink = null;
        target.version = null;
    }
}
