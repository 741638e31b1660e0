/*
 * Builds and posts the app's local notifications. notifyNotifications asks
 * buildNotificationEntityList which NotificationEnum entries are due. It posts each one with click
 * and delete PendingIntents aimed at NotificationsBroadcastReceiver, passes its id to
 * dismissNotification and logs it through Communicator. The first call only seeds dismiss flags
 * and due times and posts nothing. notifyIncomingFiles posts a separate notification under a fixed
 * id, worded from a file count that the caller supplies.
 */
package com.vellenor.notification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.common.base.CaseFormat;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.notification.R;
import com.vellenor.notification.communication.Communicator;
import com.vellenor.notification.entity.NotificationEntity;
import com.vellenor.notification.enums.NotificationActionEnum;
import com.vellenor.notification.enums.NotificationEnum;
import com.vellenor.notification.receivers.NotificationsBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationsHandler {
    /**
     * Bases of the click and delete request codes; each notification adds its own id to them.
     */
    private static final int NOTIFICATION_CLICKED_REQUEST_CODE = 123;
    /**
     * Every intent here targets the same receiver and differs only in extras, which PendingIntent
     * matching ignores, so the request code is what keeps each PendingIntent distinct. For
     * example, id 2 gives click code 125 and delete code 323.
     */
    private static final int NOTIFICATION_DELETED_REQUEST_CODE = 321;
    /**
     * The fixed id makes each incoming-file notification replace the previous one instead of
     * stacking another.
     */
    private static final int INCOMING_FILES_NOTIFICATION_ID = 5;

    /**
     * On the first run (is_init missing or true) it clears is_init, clears every dismiss flag,
     * stores each due time and returns an empty list. On later runs it returns each entry whose
     * dismiss flag is false and whose due time has passed.
     */
    private List<NotificationEntity> buildNotificationEntityList(Context context) {
        List<NotificationEntity> notificationList = new ArrayList<>();
        if (SharedPrefUtil.getInstance(context).getBoolean("is_init", true)) {

            for (NotificationEnum notificationEnum : NotificationEnum.values()) {
                // initiate fields
                SharedPrefUtil.getInstance(context).putBoolean("is_init", false);
                SharedPrefUtil.getInstance(context).putBoolean(notificationEnum.getIsDismissedKey(),false);

                // If seeding happens at time T, later passes include WELCOME after T+1h, ALERT
                // after T+1d and FEEDBACK after T+4d, unless an entry has been dismissed.
                switch (notificationEnum){
                    case WELCOME:
                        //1 hour
                        SharedPrefUtil.getInstance(context).putLong(notificationEnum.getTimestampToShowKey(), System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
                        break;
                    case ALERT:
                        //1 day
                        SharedPrefUtil.getInstance(context).putLong(notificationEnum.getTimestampToShowKey(), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
                        break;
                    case FEEDBACK:
                        //4 days
                        SharedPrefUtil.getInstance(context).putLong(notificationEnum.getTimestampToShowKey(), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4));
                    }
                }

        }
        else{

            for (NotificationEnum notificationEnum : NotificationEnum.values()) {

                boolean isDismissed = SharedPrefUtil.getInstance(context).getBoolean(notificationEnum.getIsDismissedKey(), false);
                long timestampToShow = SharedPrefUtil.getInstance(context).getLong(notificationEnum.getTimestampToShowKey(), System.currentTimeMillis());
                // The comparison is strict: an entry is added only once its stored time is earlier
                // than now.
                if (!isDismissed && timestampToShow < System.currentTimeMillis()) {
                    notificationList.add(new NotificationEntity(notificationEnum));
                }

            }
        }
        return notificationList;
    }

    /**
     * notificationIndex is read as an ordinal into NotificationEnum.values(), so 1 sets
     * ALERT_dismiss to true. An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public void dismissNotification(Context context, int notificationIndex) {
        SharedPrefUtil.getInstance(context)
                .putBoolean(NotificationEnum.values()[notificationIndex].getIsDismissedKey(), true);

    }

    /**
     * The count selects the wording: 1 gives "New received file", while 3 gives "3 New files were
     * sent to you…" under the title "New received files". Both tap and swipe reach the receiver
     * with notification_name set to incoming_file.
     */
    public void notifyIncomingFiles(Context context, int numberOfFiles) {
        String message;
		if(numberOfFiles == 1) {
            message = "A new file was sent to you. Access the app to view it";
        }
        else{
            message = String.valueOf(numberOfFiles) + " New files were sent to you. Access the app to view them";
        }
        String title = "New received ";
        title += numberOfFiles == 1 ? "file" : "files";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent clickedIntent = new Intent(context, NotificationsBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        // The dialer action carries no URL, so tapping makes the receiver open the dialer.
        bundle.putString("action", "dialer");
        bundle.putString("notification_name", "incoming_file");
        clickedIntent.putExtras(bundle);
        // The click code here is 128 (123 + 5); the delete intent below uses 326 (321 + 5).
        PendingIntent clickedPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_CLICKED_REQUEST_CODE + INCOMING_FILES_NOTIFICATION_ID, clickedIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent deletedIntent = new Intent(context, NotificationsBroadcastReceiver.class);
        Bundle deletedBundle = new Bundle();
        deletedBundle.putString("action", "delete");
        deletedBundle.putString("notification_name", "incoming_file");
        deletedIntent.putExtras(deletedBundle);
        PendingIntent deletedPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_DELETED_REQUEST_CODE + INCOMING_FILES_NOTIFICATION_ID, deletedIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phantom)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(title)
                .setContentIntent(clickedPendingIntent)
                .setDeleteIntent(deletedPendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(INCOMING_FILES_NOTIFICATION_ID, builder.build());
        // Logged on every call, including calls that replace an existing notification.
        Communicator.logNotifyNotification(context, "incoming_file");
    }

    public void notifyNotifications(Context context) {
        List<NotificationEntity> notificationList = new ArrayList<>(buildNotificationEntityList(context));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!notificationList.isEmpty()) {

            for (NotificationEntity notificationEntity : notificationList) {

                NotificationCompat.Builder builder;
                PendingIntent clickedPendingIntent;
                // OPEN_LINK sends the link action, so the receiver opens the URL, or the dialer
                // when the URL is empty. Every other action sends dialer.
                if(notificationEntity.getAction().equals(NotificationActionEnum.OPEN_LINK)) {

                    Intent clickedIntent = new Intent(context, NotificationsBroadcastReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "link");
                    bundle.putString("notification_name", notificationEntity.getName());
                    bundle.putString("notification_url", notificationEntity.getUrl());
                    clickedIntent.putExtras(bundle);
                    clickedPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_CLICKED_REQUEST_CODE + notificationEntity.getId(), clickedIntent, PendingIntent.FLAG_IMMUTABLE);
                }
                else {

                    Intent clickedIntent = new Intent(context, NotificationsBroadcastReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "dialer");
                    bundle.putString("notification_name", notificationEntity.getName());
                    bundle.putString("notification_url", notificationEntity.getUrl());
                    clickedIntent.putExtras(bundle);
                    clickedPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_CLICKED_REQUEST_CODE + notificationEntity.getId(), clickedIntent, PendingIntent.FLAG_IMMUTABLE);
                }

                // The delete intent carries no URL; the receiver needs only the name to log the
                // event.
                Intent deletedIntent = new Intent(context, NotificationsBroadcastReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("action", "delete");
                bundle.putString("notification_name", notificationEntity.getName());
                deletedIntent.putExtras(bundle);
                PendingIntent deletedPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_DELETED_REQUEST_CODE + notificationEntity.getId(), deletedIntent, PendingIntent.FLAG_IMMUTABLE);

                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_phantom)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationEntity.getText()))
                        .setContentText(notificationEntity.getText())
                        .setContentTitle(CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, notificationEntity.getName()))
                        .setContentIntent(clickedPendingIntent)
                        .setDeleteIntent(deletedPendingIntent)
                        .setAutoCancel(true);


                notificationManager.notify(notificationEntity.getId(), builder.build());
                // dismissNotification reads the id as an ordinal and sets that entry's dismiss
                // flag, so buildNotificationEntityList leaves that entry out of later passes.
                dismissNotification(context, notificationEntity.getId());
                Communicator.logNotifyNotification(context, notificationEntity.getName());
            }
        }
    }
}
