/*
 * Polls shared preferences every 10 seconds and, when backups are activated and none is running,
 * connects the Google API client and uploads to Google Drive. "backup_timestamp" holds the
 * milliseconds elapsed since the last trigger, not a clock time, and grows by 10 000 on each idle
 * tick. "inProcess" is a lock that is set before connecting and cleared in the upload's finish
 * callback, and "backup_now" forces a run.
 */
package com.vellenor.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.vellenor.cloud.api.BaseCloud;
import com.vellenor.cloud.api.GDriveCloud;
import com.vellenor.common.google.GoogleApiClientSingleton;
import com.vellenor.common.helper.ui.BackgroundHelper;
import com.vellenor.common.utils.ServiceUtil;
import com.vellenor.common.utils.SharedPrefUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Каждые 10 сек проверяет не пора ли вызвать бэкап
 */

public class BackupService extends Service {
    private String LOG_TAG = BackupService.class.getCanonicalName();

    private final int SCHEDULE_TIMER = 10 * 1000;
    /**
     * This is twenty minutes, and the counter must exceed it: starting from 0, the counter reaches
     * 1 210 000 on the 121st idle tick, so the 122nd tick triggers the backup.
     */
    private final int BACKUP_INTERVAL = 1000 * 60 * 20;
    private SharedPrefUtil mSharedPrefUtil;
    private GoogleApiClientSingleton mGoogleApiClient;

    private void setTimer() {
        Timer timerSchedule = new Timer();
        // The first tick runs after 1 second, then every 10 seconds on the Timer's own thread.
        timerSchedule.schedule(new TimerTask() {
            @Override
            public void run() {
                long millisSinceBackup = mSharedPrefUtil.getLong("backup_timestamp", 0L);

                boolean inProcess = mSharedPrefUtil.getBoolean("inProcess", false);
                boolean activate = mSharedPrefUtil.getBoolean("activate", false);
                boolean backupNow = mSharedPrefUtil.getBoolean("backup_now", false);

                if (!inProcess && activate && (backupNow || millisSinceBackup > BACKUP_INTERVAL)) {
                    mSharedPrefUtil.putBoolean("inProcess", true);
                    SharedPrefUtil.getInstance(getApplicationContext()).putBoolean("backup_now", true);

                    mGoogleApiClient.connect(new GoogleApiClientSingleton.OnConnectedListener() {
                        @Override
                        public void run() {
                            GDriveCloud cloud = GDriveCloud.getInstance(mGoogleApiClient.getClient());
                            cloud.uploader(new BaseCloud.OnFinishListener() {
                                @Override
                                public void run() {
                                    if (mSharedPrefUtil.getBoolean("backup_now", false) && !BackgroundHelper.isAppInBackground) {
                                    }
                                    // Clearing both flags releases the lock; if this callback
                                    // never runs, inProcess stays true until startService resets
                                    // it.
                                    mSharedPrefUtil.putBoolean("backup_now", false);
                                    mSharedPrefUtil.putBoolean("inProcess", false);
                                    mGoogleApiClient.disconnect();
                                }
                            });
                        }
                    });
                    // Resets the counter as soon as the connection is requested, not when the
                    // upload ends.
                    mSharedPrefUtil.putLong("backup_timestamp", 0L);
                } else {
                    millisSinceBackup += SCHEDULE_TIMER;
                    mSharedPrefUtil.putLong("backup_timestamp", millisSinceBackup);
                }
            }
        }, 1000, SCHEDULE_TIMER);
    }

    public static void startService(Context context) {
        // Clears a lock that may still be set from a run whose finish callback never fired,
        // because a true value blocks every tick's backup check.
        SharedPrefUtil.getInstance(context).putBoolean("inProcess", false);
        if (!ServiceUtil.isRunning(context, BackupService.class)) {
            Intent start = new Intent(context, BackupService.class);
            context.startService(start);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which runs onCreate again
        // and starts a fresh timer.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = GoogleApiClientSingleton.getInstance(this.getApplicationContext());
        mSharedPrefUtil = SharedPrefUtil.getInstance(getApplicationContext());
        setTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }
}
