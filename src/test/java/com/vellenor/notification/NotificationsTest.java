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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import phantom.server.PhantomWebService;

import static org.junit.Assert.assertEquals;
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
        handler.notifyNotifications(application);
        assertEquals(0, notifications.size());

        for (NotificationEnum notification : NotificationEnum.values()) {
            SharedPrefUtil.getInstance(application).putLong(notification.getTimestampToShowKey(), System.currentTimeMillis() - 1);
        }
        handler.notifyNotifications(application);
        assertEquals(3, notifications.size());
        assertTrue(logged("/phantom/log-notify-notification"));
        Notification welcome = notifications.getNotification(NotificationEnum.WELCOME.ordinal());
        assertEquals("Welcome", shadowOf(welcome).getContentTitle().toString());
        manager.cancelAll();
        handler.notifyNotifications(application);
        assertEquals(0, notifications.size());

        welcome.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(application).getNextStartedActivity().getAction());
        welcome.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("/phantom/log-delete-notification?uuid=" + Communicator.getUUID(application) + "&name=WELCOME"));
    }
}
