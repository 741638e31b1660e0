/*
 * Receives the scroll position and raw touch events that ObservableWebView forwards.
 */
package com.vellenor.browser.observableview;

import android.view.MotionEvent;

/**
 * Scroll changed listener interface
 */
public interface OnWebViewUIEventsCallback {
    void onScroll(int x, int y);

    void onTouch(MotionEvent event);
}
