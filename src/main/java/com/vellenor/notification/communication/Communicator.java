/*
 * Sends HTTP GET requests that record notification events against a per-device identifier. Each
 * log method formats a URL from a StringUtil pattern, fills it with getUUID's value and the
 * notification name, and hands it to callHttp. callHttp queues the request on the shared Volley
 * queue and ignores the outcome.
 */
package com.vellenor.notification.communication;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellenor.common.R;
import com.vellenor.common.utils.StringUtil;
import com.vellenor.common.utils.VolleySingleton;

public class Communicator {

    /**
     * Both listeners are empty, so the caller never learns the response, the status or an error;
     * the request is only queued.
     */
    private static void callHttp(String url, Context context) {

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * When ANDROID_ID is present and differs from the empty_string resource, the locale pattern is
     * filled with the absolute value of its hashCode and then the id itself. Otherwise the
     * return_uuid_null resource is returned unchanged.
     */
    public static String getUUID(Context context) {
        String uuid;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.equals(StringUtil.getString(context, R.string.empty_string)))
            uuid = String.format(StringUtil.getString(context, R.string.locale), Math.abs(androidId.hashCode()), androidId);
        else
            uuid = StringUtil.getString(context, R.string.return_uuid_null);

        return uuid;
    }

    /**
     * The URL is formatted before the try block, so only exceptions thrown inside callHttp are
     * caught and dropped.
     */
    public static void logClickNotification(Context context, String notificationName) {
        String url;
        url = String.format(StringUtil.getString(context, R.string.base_url, R.string.log_click_notification),
                getUUID(context), notificationName);
        try {
            callHttp(url, context);
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as logClickNotification, using the delete-log pattern.
     */
    public static void logDeleteNotification(final Context context, String notificationName) {
        String url;
        url = String.format(StringUtil.getString(context, R.string.base_url, R.string.log_delete_notification),
                getUUID(context), notificationName);
        try {
            callHttp(url, context);
        } catch (Exception e) {

        }
    }

    /**
     * Same flow, using the notify-log pattern; called each time a notification is posted.
     */
    public static void logNotifyNotification(final Context context, String notificationName) {
        String url;
        url = String.format(StringUtil.getString(context, R.string.base_url, R.string.log_notify_notification),
                getUUID(context), notificationName);
        try {
            callHttp(url, context);
        } catch (Exception e) {

        }
    }
}
