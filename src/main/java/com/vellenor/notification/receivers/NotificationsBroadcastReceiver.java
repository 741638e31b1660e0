/*
 * Handles the click and delete broadcasts that NotificationsHandler attaches to posted
 * notifications. It reads the action, notification_name and notification_url extras. The link
 * action opens the URL, or the dialer when the URL is empty, and the dialer action opens the
 * dialer. Any other action counts as a delete. Each path logs through Communicator, and deleting
 * the incoming-file notification also clears its stored counter.
 */
package com.vellenor.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.notification.communication.Communicator;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            Bundle intentExtras = intent.getExtras();
            // All routing data travels in the extras, so without them there is nothing to act on.
            if (intentExtras == null || intentExtras.isEmpty()) {

                Log.d("NotificationsReceiver", "intent extras object is null or empty");
            } else {
                String action = intentExtras.getString("action");
                String notificationName = intentExtras.getString("notification_name");
                if (action.equals("link")) {

                    String notificationUrl = intentExtras.getString("notification_url");
                    if(notificationUrl.isEmpty()) {
                        Intent dialIntent;
                        dialIntent = new Intent(new Intent(Intent.ACTION_DIAL));
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a receiver's context rather than from an activity.
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialIntent);
                        Communicator.logClickNotification(context, notificationName);
                    }
                    else {
                        Intent viewIntent;
                        viewIntent = new Intent(new Intent(Intent.ACTION_VIEW));
                        viewIntent.setData(Uri.parse(notificationUrl));
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewIntent);
                        Communicator.logClickNotification(context, notificationName);
                    }
                }
                else if (action.equals("dialer")) {

                    Intent dialIntent;
                    dialIntent = new Intent(new Intent(Intent.ACTION_DIAL));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialIntent);
                    Communicator.logClickNotification(context, notificationName);
                }
                else {

                    // Reached by the delete action set in NotificationsHandler and by any
                    // unrecognised action string.
                    Communicator.logDeleteNotification(context, notificationName);
                    if(notificationName.equals("incoming_file"))
                    {
                        // Removing the counter makes NotificationsService's next saved file start
                        // again from 1 instead of adding to the dismissed count.
                        SharedPrefUtil.getInstance(context).remove("courier_notification_counter");
                    }
                    Log.i("NotificationsReceiver", "Notification is deleted");
                }

            }
        } else {
            Log.d("NotificationsReceiver", "intent object is null");
        }

    }
}
