/*
 * Extends the video-capable WebView so that one registered listener receives every scroll change
 * with the new position and every touch event. Events still reach the normal WebView handling, and
 * nothing is forwarded while no listener is set.
 */
package com.vellenor.browser.observableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.vellenor.browser.videoview.VideoEnabledWebView;

/**
 * To add event listeners to webview
 */
public class ObservableWebView extends VideoEnabledWebView {
    /**
     * A single listener serves both scroll and touch, and setting a new one replaces the old.
     */
    private OnWebViewUIEventsCallback mEventsListener;

    public ObservableWebView(final Context context) {
        super(context);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnWebViewUIEventsCallback getOnScrollChangedCallback() {
        return mEventsListener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldx, final int oldy) {
        // The parent runs first, so the listener sees a scroll the view has already applied.
        super.onScrollChanged(x, y, oldx, oldy);
        Log.w("test","onscrol");
        if (mEventsListener != null)
            mEventsListener.onScroll(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's handling does not consume the event: the parent's result is returned
        // whatever the listener does.
        if (mEventsListener != null)
            mEventsListener.onTouch(event);
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedCallback(final OnWebViewUIEventsCallback onScrollChangedCallback) {
        mEventsListener = onScrollChangedCallback;
    }
}
