/*
 * Sets up process-wide state when the application is created: a static handle to itself, the
 * activity lifecycle callbacks, the Volley wrapper, and the backup and XMPP services. On first
 * request it also builds the single Google Analytics tracker that AnalyticHelper reads in its
 * static initializer. That tracker is tagged with the device UUID and, if the main database is
 * already open, sends a one-time referrer event.
 */
package com.vellenor;

import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellenor.bl.BaseBl;
import com.vellenor.cloud.service.BackupService;
import com.vellenor.common.BasePhantomApplication;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.VolleySingleton;
import com.vellenor.common.communication.Communicator;
import com.vellenor.ui.activity.MainActivity;

import phantom.xmpp.manager.XMPPManager;

/**
 * general application initializing
 */
public class PhantomApplication extends BasePhantomApplication {
    private final static String TAG = PhantomApplication.class.getCanonicalName();
    /**
     * Assigned in onCreate. AnalyticHelper's static initializer calls getInstance() on it, so that
     * class must not be loaded before onCreate has run.
     */
    public static PhantomApplication instance;
    private Tracker mTracker;
    private VolleySingleton mCommunication;
    private String referrer;

    public static PhantomApplication getInstance() {
        return instance;
    }

    public VolleySingleton getCommunication() {
        return mCommunication;
    }

    /**
     * synchronized so that concurrent first calls build only one tracker; later calls return the
     * cached instance and never resend the referrer event.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            } else {
                FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            }
            // Set Tracking customer UUID
            mTracker.set("&uid", Communicator.getUUID(this));

            // Communicator.getRef is consulted only while the main database is open. If it is
            // closed when the tracker is first built, this method sends no referrer event for the
            // rest of the process.
            if (BaseBl.isDatabaseOpen(DatabaseType.DATABASE)) {
                referrer = Communicator.getRef();
                // Send referral info
                mTracker.send(new HitBuilders.EventBuilder()
                        .setAction("referrer")
                        .setLabel(referrer)
                        .build());
            }

        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);

        instance = this;
        // A single handler instance for the process, so its start and stop counters cover all
        // activities together.
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        // Singleton
        mCommunication = VolleySingleton.getInstance(this);
        referrer = "";
        fragmentClassNameForLaunchFromDialer = MainActivity.class.getCanonicalName();
        // Runs the cloud backup's schedule for the life of the process.
        BackupService.startService(this);
        // The courier receives files while the vault is closed too
        XMPPManager.startService(this);
        Log.d(TAG, "resources" + getString(R.string.resources_folder));
    }


}
