/*
 * Supplies a factory and a layout for the web messenger screen, following the same steps as the
 * browser fragment. newInstance stores a BrowserScreenArguments built from the URL and screen type
 * under BROWSER_SCREEN_ARGUMENTS_KEY, creates the fragment through Fragment.instantiate with that
 * bundle, and sets savedWebViewState to the given WebView bundle. inflate uses the messenger
 * layout instead.
 */
package com.vellenor.browser.web.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenor.browser.R;
import com.vellenor.browser.entity.data.BrowserScreenArguments;

/**
 * Class WebMessengerFragment is a web messenger Fragment implementation.
 */

public class WebMessengerFragment extends AbstractBrowserFragment {

    public static WebMessengerFragment newInstance(Context context, String url, BrowserScreenArguments.BrowserScreenType type, Bundle webViewBundle) {
        // Prepare args.
        BrowserScreenArguments arguments = new BrowserScreenArguments(url, type);
        String className = WebMessengerFragment.class.getCanonicalName();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BROWSER_SCREEN_ARGUMENTS_KEY, arguments);
        WebMessengerFragment browserFragment = (WebMessengerFragment) WebMessengerFragment.instantiate(context, className, bundle);
        // The saved WebView state goes on the inherited field, not into the arguments bundle.
        browserFragment.savedWebViewState = webViewBundle;
        return browserFragment;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_web_messenger, container, attachToRoot);
    }
}
