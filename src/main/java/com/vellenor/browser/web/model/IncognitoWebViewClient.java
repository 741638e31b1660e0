/*
 * Tracks navigation inside a WebView and reports each page start and finish to the browser
 * presenter. Every link the WebView offers to shouldOverrideUrlLoading is recorded in previousURLs
 * and then loaded in the same view. HTTP auth challenges from the configured proxy host are
 * answered with the proxy user and password while the handler still accepts stored credentials.
 * All other challenges, and all resource requests, go to the default WebViewClient handling, with
 * resource requests only logged first.
 */
package com.vellenor.browser.web.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellenor.browser.web.presenter.IBrowserPresenter;
import com.vellenor.common.entitys.settings.proxy.ProxySettings;

import java.util.ArrayList;
import java.util.List;

/**
 * WebViewClient that keeps the visited URLs, answers the proxy's HTTP auth request once with the proxy credentials and
 * reports page loading to the presenter.
 */
public class IncognitoWebViewClient extends WebViewClient {
    private static final String LOG_TAG = IncognitoWebViewClient.class.getCanonicalName();

    private IBrowserPresenter browserPresenter;
    private Context context;
    /**
     * Grows by one entry per handled link click; this class never removes entries, and
     * getPreviousURLs returns this live list rather than a copy.
     */
    private List<String> previousURLs = new ArrayList<>();
    private ProxySettings proxySettings;

    public IncognitoWebViewClient(Context context, ProxySettings proxySettings, IBrowserPresenter browserPresenter) {

        this.context = context;
        this.proxySettings = proxySettings;
        this.browserPresenter = browserPresenter;
    }

    public List<String> getPreviousURLs() {
        return previousURLs;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(LOG_TAG, "Finished loading URL: " + url);
        // The base call runs before the presenter hears of the finish, which then stops progress
        // feedback and refreshes the back and forward buttons.
        super.onPageFinished(view, url);
        browserPresenter.onPageFinished(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(LOG_TAG, "onPageStarted URL: " + url);
        // The presenter updates the title and starts the progress bar from this URL.
        browserPresenter.onPageStarted(url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler,
                                          String host,
                                          String realm) {
        Log.i(LOG_TAG, "host = " + host);

        // The host must equal the proxy host exactly. useHttpAuthUsernamePassword turns false once
        // the server has rejected credentials for this request, so a wrong proxy password is sent
        // once and then falls through instead of being resent.
        if (proxySettings != null && host.equals(proxySettings.getHost()) && handler.useHttpAuthUsernamePassword()) {
            handler.proceed(proxySettings.getUser(), proxySettings.getPassword());
        } else {
            // The base implementation cancels the request, so the page gets the auth error.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }


    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {

        // getMethod and getUrl on WebResourceRequest exist only from API 21, hence the version
        // guard around the log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(LOG_TAG, "requestMethod = " + request.getMethod() + "  url = " + request.getUrl());
        }

        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d(LOG_TAG, "Processing application url click... " + url);
        // The URL is recorded before loading, so the list also holds URLs whose load later fails.
        previousURLs.add(url);

        view.loadUrl(url);

        // Returning true tells the WebView the navigation is handled here; the loadUrl above keeps
        // the link inside this view instead of leaving it to the system.
        return true;
    }
}
