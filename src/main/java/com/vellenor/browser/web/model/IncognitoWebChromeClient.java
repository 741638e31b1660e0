/*
 * Extends the video-capable chrome client only to send page console output to the Android log
 * under the class name. Views and fullscreen handling stay with the parent.
 */
package com.vellenor.browser.web.model;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;

import com.vellenor.browser.videoview.VideoEnabledWebChromeClient;
import com.vellenor.browser.videoview.VideoEnabledWebView;

public class IncognitoWebChromeClient extends VideoEnabledWebChromeClient {

    private static final String LOG_TAG = IncognitoWebChromeClient.class
            .getCanonicalName();

    public IncognitoWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingVideoView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingVideoView, webView);
    }

    /**
     * Logs the message with its line and source, then returns true, marking the message as handled
     * so the WebView logs nothing of its own.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage aConsoleMessage) {
        Log.d(LOG_TAG, aConsoleMessage.message() + " -- From line "
                + aConsoleMessage.lineNumber() + " of "
                + aConsoleMessage.sourceId());
        return true;
    }
}
