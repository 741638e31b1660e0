/*
 * Holds the fixed category names passed to Google Analytics events and timings, split into feature
 * categories and kinds of action.
 */
package com.vellenor.analytic;

/**
 * String constants used in all analytics
 */

public class AnalyticConstants {
    //For Category
    public final static String APPS = "Apps";
    public final static String SETTINGS = "Settings";
    /**
     * Values are sent verbatim, so editing one changes the category recorded for every later
     * event.
     */
    public final static String MESSENGER = "Messanger";
    public final static String STORAGE = "Storage";
    public final static String BROWSER = "Browser";
    public final static String CAMERA = "Camera";
    //For Action Category
    public final static String ACTION_CATEGORY = "Action";
    public final static String DURATION_CATEGORY = "Duration";
    public final static String FIRST_TIME_CATEGORY = "FirstTime";
    public final static String SESSION_CATEGORY = "Session";
    public final static String ON_BOARDING_CATEGORY = "OnBoarding";
    public final static String INSTALLATION_CATEGORY = "Installation";


}
