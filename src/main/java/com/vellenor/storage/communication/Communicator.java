/*
 * Sends fire-and-forget HTTP requests through VolleySingleton's request queue to log storage
 * screen events, tagging each with an identifier derived from the device's ANDROID_ID.
 */
package com.vellenor.storage.communication;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellenor.common.R;
import com.vellenor.common.utils.StringUtil;
import com.vellenor.common.utils.VolleySingleton;

public class Communicator {


    private static void callHttp(Context context, String uri){
        // Volley's three-argument StringRequest issues a GET; both listeners are empty, so
        // responses and errors are discarded.
        StringRequest stringRequest = new StringRequest(
                uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    public static String getUUID(Context context) {
        String UUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (UUID != null && !UUID.equals(StringUtil.getString(context, R.string.empty_string)))
            UUID = String.format(StringUtil.getString(context, R.string.locale), Math.abs(UUID.hashCode()), UUID);
        else
            UUID = StringUtil.getString(context, R.string.return_uuid_null);
        return UUID;
    }

    public static void logStorageScreen(Context context, String message ) {
        String uri = String.format(StringUtil.getString(context, R.string.base_url, R.string.log_action),
                getUUID(context), message);
        // Only exceptions raised while queueing are caught; the URI is formatted before the try,
        // and network failures arrive later at the empty error listener.
        try {
            callHttp(context, uri);
        } catch (Exception ignored){
            // logging failures are ignored
        }

    }
}
