/*
 * Drives notifications in the background. On creation it registers on the event bus and schedules
 * a pass every 10 minutes, the first after 1 minute. Each pass posts due notifications unless the
 * SHOW_NOTIFICATIONS preference is false. It also installs a file-saved listener that posts the
 * incoming-file notification with a running count. onDestroy unregisters and stops the scheduler.
 */
package com.vellenor.notification.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.vellenor.common.event.notifications.DismissNotificationEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.utils.ServiceUtil;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.notification.enums.NotificationEnum;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import phantom.xmpp.communication.Communicator;
import phantom.xmpp.manager.XMPPManager;
import phantom.xmpp.xmpplisteners.FileSavedListener;

public class NotificationsService extends Service {

    /**
     * Replaced by a new handler on each pass and on each saved file; onEvent creates one only when
     * none exists yet.
     */
    private NotificationsHandler mNotificationsHandler;

    private final IBinder mBinder = new LocalBinder();
    private ScheduledExecutorService mScheduler;

    private void showNotifications() {
        mNotificationsHandler = new NotificationsHandler();
        mNotificationsHandler.notifyNotifications(getBaseContext());
    }

    /**
     * Gives a client bound from this package direct access to the service instance.
     */
    public class LocalBinder extends Binder {

        NotificationsService getService() {
            return NotificationsService.this;
        }
    }

    public static void startService(Context context) {
        if (!ServiceUtil.isRunning(context, NotificationsService.class)) {
            Intent intent = new Intent(context, NotificationsService.class);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {

        Bus.register(this);
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        final Context self = this;


        // With a fixed delay, the next pass starts 10 minutes after the previous one ends. If a
        // pass throws, the executor runs no later passes.
        mScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {

                if (SharedPrefUtil.getInstance(self).getBoolean("SHOW_NOTIFICATIONS", true))
                    showNotifications();
                else
                    Log.i("NotificationsService", "User does not want to see notifications");
            }
        }, 1, 10, TimeUnit.MINUTES);

        XMPPManager.setFileSavedListener(new FileSavedListener() {
            @Override
            public void onFileSaved(File file) {

                // The counter defaults to 0, the first file stores 1. If 2 is stored, the notice
                // shows 3 and stores 3.
                int counter = SharedPrefUtil.getInstance(self).getInt("courier_notification_counter", 0);
                // This Communicator is the phantom.xmpp class, not the notification package's
                // class of the same name.
                Communicator.logScreen(self, "courier_file_received");
                mNotificationsHandler = new NotificationsHandler();
                if(counter == 0) {
                    mNotificationsHandler.notifyIncomingFiles(self, 1);
                    SharedPrefUtil.getInstance(self).putInt("courier_notification_counter", 1);
                }
                else {
                    counter++;
                    mNotificationsHandler.notifyIncomingFiles(self, counter);
                    SharedPrefUtil.getInstance(self).putInt("courier_notification_counter", counter);
                }
            }
        });
    }



    @Override
    public void onDestroy() {
        Bus.unregister(this);
        // shutdownNow interrupts a running pass and drops any pending ones.
        mScheduler.shutdownNow();
        Log.i("NotificationsService","notifications_service_stopped");
    }

    @Subscribe
    public void onEvent(DismissNotificationEvent event) {
        // Acts only when ALERT's dismiss flag is stored and false; a missing flag defaults to
        // true, and the event is then ignored.
        if (!SharedPrefUtil.getInstance(getApplicationContext()).
                getBoolean(NotificationEnum.ALERT.getIsDismissedKey(), true)) {

            if (mNotificationsHandler == null) {

                mNotificationsHandler = new NotificationsHandler();
            }
            mNotificationsHandler.dismissNotification(this, event.getNotificationIdToDismiss());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("NotificationsService", "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onCreate and reschedules the passes.
        return START_STICKY;
    }

}
