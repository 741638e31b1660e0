/*
 * Checks the notification feature against a local PhantomWebService that records the calls it
 * receives. It covers the handler posting due notifications and logging them, and click and delete
 * intents reaching the dialer and the server. It also covers the unlock broadcast starting the
 * service, and the service's timer and received-file listener posting notices. A fresh server
 * starts before each test and stops after it. Every wait for a server call drains the main looper
 * while it polls.
 */
package com.vellenor.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.notification.communication.Communicator;
import com.vellenor.notification.enums.NotificationEnum;
import com.vellenor.notification.service.NotificationsHandler;
import com.vellenor.notification.service.NotificationsService;

import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import phantom.server.PhantomWebService;
import phantom.xmpp.manager.XMPPManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private PhantomWebService server;

    @Before
    public void startServer() throws Exception {
        server = PhantomWebService.start(8089, "127.0.0.1", 5222, "localhost");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the server's call list up to 200 times, 25 ms apart (about five seconds), idling the
     * main looper each round. Returns true as soon as any call starts with the prefix, and false
     * on timeout.
     */
    private boolean logged(String call) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String c : server.calls()) {
                if (c.startsWith(call)) {
                    return true;
                }
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    public void dueNotificationsShowOnceAndTheirClickAndDeleteAreHandled() throws Exception {
        NotificationsHandler handler = new NotificationsHandler();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Nothing is due at first, so nothing posts.
        handler.notifyNotifications(application);
        assertEquals(0, notifications.size());

        for (NotificationEnum notification : NotificationEnum.values()) {
            // Once every kind's show time is 1 ms in the past, three notifications post and the
            // server logs a notify call.
            SharedPrefUtil.getInstance(application).putLong(notification.getTimestampToShowKey(), System.currentTimeMillis() - 1);
        }
        handler.notifyNotifications(application);
        assertEquals(3, notifications.size());
        assertTrue(logged("/phantom/log-notify-notification"));
        // Each notification is posted with its enum ordinal as the id, which is how the test
        // fetches it.
        Notification welcome = notifications.getNotification(NotificationEnum.WELCOME.ordinal());
        assertEquals("Welcome", shadowOf(welcome).getContentTitle().toString());
        Notification feedback = notifications.getNotification(NotificationEnum.FEEDBACK.ordinal());
        manager.cancelAll();
        // After cancelAll, a further run posts nothing, because each due notification shows only
        // once.
        handler.notifyNotifications(application);
        assertEquals(0, notifications.size());

        // The kept Notification objects still hold their PendingIntents. The welcome click starts
        // a dial intent, its delete logs the install's uuid and name, and the feedback click logs
        // a click.
        welcome.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(application).getNextStartedActivity().getAction());
        welcome.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("/phantom/log-delete-notification?uuid=" + Communicator.getUUID(application) + "&name=WELCOME"));
        feedback.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("/phantom/log-click-notification?uuid=" + Communicator.getUUID(application) + "&name=FEEDBACK"));
    }

    @Test
    public void theUnlockBroadcastStartsTheServiceWhoseTimerShowsDueNotificationsOnlyWhenTheyAreOn() throws Exception {
        // Clearing first makes getNextStartedService return the service that the USER_PRESENT
        // broadcast started.
        shadowOf(application).clearStartedServices();
        application.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), started.getComponent().getClassName());
        ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class, started).create();
        // The service's timer first runs after a real minute: stop it and run what it runs (its Runnable) here.
        Field scheduler = NotificationsService.class.getDeclaredField("mScheduler");
        scheduler.setAccessible(true);
        ((ExecutorService) scheduler.get(service.get())).shutdownNow();
        // The timer's job is the service's first anonymous class. Its constructor is taken by
        // reflection and called with the service for both arguments, so the job can run on this
        // thread.
        Constructor<?> timerRun = Class.forName(NotificationsService.class.getName() + "$1").getDeclaredConstructors()[0];
        timerRun.setAccessible(true);
        Runnable run = (Runnable) timerRun.newInstance(service.get(), service.get());
        run.run(); // the first run only sets the notifications' times
        for (NotificationEnum notification : NotificationEnum.values()) {
            SharedPrefUtil.getInstance(application).putLong(notification.getTimestampToShowKey(), System.currentTimeMillis() - 1);
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

        SharedPrefUtil.getInstance(application).putBoolean("SHOW_NOTIFICATIONS", false);
        // With SHOW_NOTIFICATIONS false, nothing posts even though every kind is due.
        run.run();
        assertEquals(0, notifications.size());
        // Using the storage dismisses the alert: of the three, it no longer shows.
        StorageOperationManager.execute(application, OperationType.IMPORT, new ArrayList<BaseStorageFile>(), null);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPrefUtil.getInstance(application).putBoolean("SHOW_NOTIFICATIONS", true);
        // Turned back on, the run posts two notifications, and the ALERT id is empty.
        run.run();
        assertEquals(2, notifications.size());
        assertNull(notifications.getNotification(NotificationEnum.ALERT.ordinal()));
        service.destroy();
    }

    @Test
    public void aDestroyedServiceStopsItsTimer() throws Exception {
        // The scheduler is captured before destroy and must be shut down afterwards, so no timer
        // run follows a destroyed service.
        ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class).create();
        Field scheduler = NotificationsService.class.getDeclaredField("mScheduler");
        scheduler.setAccessible(true);
        ExecutorService timer = (ExecutorService) scheduler.get(service.get());
        service.destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void theIncomingFileNoticeCountsTheFilesReceivedWhileItShows() throws Exception {
        // While the received-file notice shows, a second saved file must update the same
        // notification rather than add one, and its title becomes plural.
        ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
        XMPPManager.getFileSavedListener().onFileSaved(new File("first.jpg"));
        assertEquals("New received file", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString());
        XMPPManager.getFileSavedListener().onFileSaved(new File("second.jpg"));
        assertEquals(1, notifications.size());
        assertEquals("New received files", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString());
        service.destroy();
    }
}
