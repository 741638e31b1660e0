/*
 * Starts NotificationsService when any non-null broadcast arrives.
 */
package com.vellenor.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenor.notification.service.NotificationsService;

public class NotificationsServiceInterceptor extends BroadcastReceiver {

	private final String LOG_TAG = NotificationsServiceInterceptor.class.getCanonicalName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent != null) {
			// startService checks whether the service is already running, so repeated broadcasts
			// send no extra start intents.
			NotificationsService.startService(context);
		}
		else {
			Log.i(LOG_TAG, "NotificationsServiceInterceptor intent is null, Notification service is not up");
		}
	}
}
