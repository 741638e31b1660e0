package com.vellenor.common.utils;

import android.webkit.WebView;

/**
 * Sets the HTTP proxy of the app's connections, the web view's among them, through the proxy
 * system properties; an empty host removes it.
 */
public class ProxyUtil {

    private static final String[] SCHEMES = {"http", "https"};

    public static void setProxy(WebView webView, String host, int port) {
        for (String scheme : SCHEMES) {
            if (host == null || host.isEmpty()) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", host);
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
        }
    }
}
