/* Stand-in for Google Analytics' GoogleAnalytics: the Play services app is absent on this host, so nothing is sent;
   it only hands out stand-in Trackers, which keep their hits in memory. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // The configuration resource is not read.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
