/*
 * Static front for sending analytics hits through the application's single tracker, which is
 * fetched once when the class loads. Session hits mark login and logout. trackDuration and the
 * three-argument trackEvent both depend on the shared action field, which callers set beforehand,
 * along with startTime.
 */
package com.vellenor.analytic;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vellenor.PhantomApplication;

/**
 * Send events Statistics.
 */

public class AnalyticHelper {
    /**
     * Shared across calls: trackDuration reads and clears it, while the three-argument trackEvent
     * reads it without clearing it.
     */
    public static String action = null;
    public static long startTime = 0;
    private static Tracker tracker;

    static {
        tracker = PhantomApplication.getInstance().getDefaultTracker();
    }

    public static void endSession() {
        trackEvent(AnalyticConstants.SESSION_CATEGORY, "logout", "", 1);
    }

    public static void startSession() {
        if(tracker != null){
            tracker.send(new HitBuilders.EventBuilder().setNewSession().build());
        }

        trackEvent(AnalyticConstants.SESSION_CATEGORY, "login", "", 1);
    }
	public static void trackDuration(long endTime, String label, String category) {
        if (action != null) {
            String origAction = action;
            action = null;
            // Sends at most one timing each time action is set. The value is (endTime - startTime)
            // * 1000, e.g. start 10 and end 13 give 3000.
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setValue((endTime - startTime) * 1000L)
                    .setVariable(origAction)
                    .setLabel(label).build());
        }
    }
    /**
     * Here the parameter action shadows the static field, so the field is neither read nor
     * changed.
     */
    public static void trackEvent(String category, String action, String label, int value) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

    /**
     * Without an action parameter, the action name comes from the static field, and nothing is
     * sent while that field is null.
     */
    public static void trackEvent(String category, String label, int value) {
        if (AnalyticHelper.action != null && tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

}
