/*
 * Tracks how many activities have started and stopped to decide when the whole app has left the
 * foreground, and publishes that verdict in BackgroundHelper.isAppInBackground. The application's
 * onCreate registers one instance, which receives every activity's lifecycle calls. When the last
 * visible activity stops, it backs up the database if that activity is MainActivity, clears the
 * temp directory, ends the analytics session, closes the main database and finishes the activity.
 */
package com.vellenor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.vellenor.analytic.AnalyticHelper;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.helper.ui.BackgroundHelper;
import com.vellenor.ui.activity.MainActivity;

/**
 * handling life cycle events, when the app goes to background cleaning resources.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LifecycleHandler.class.getCanonicalName();
    private int resumed;
    private int paused;
    /**
     * started and stopped are running totals that only grow. The app counts as backgrounded
     * whenever no start is outstanding, that is, when started <= stopped.
     */
    private int started;
    private int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // Example: A starts (1,0), B starts (2,0), A stops (2,1) gives false; B then stops (2,2),
        // which gives true and runs the cleanup below.
        BackgroundHelper.isAppInBackground = started <= stopped;
        Log.d(TAG, "onActivityPaused " + activity);
        //finish session and close database
        if (BackgroundHelper.isAppInBackground) {
            // backup database
            if (activity instanceof MainActivity) {
                BackupBl.backupDatabase(activity);
            }
            // delete temp files
            FilesBl.deleteDir(MainDirectory.getOrCreateDirectory(activity, MainDirectory.TEMP));
            //end session
            AnalyticHelper.endSession();
            //close database
            BaseBl.closeDatabase(DatabaseType.DATABASE);
            //finish activity
            try {
                // Runs last, after the database is closed; a failure here is only logged and does
                // not undo the earlier steps.
                activity.finish();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
        // Recomputed here so that returning to any activity clears the background flag, e.g. 3
        // starts after 2 stops gives false.
        BackgroundHelper.isAppInBackground = started <= stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
