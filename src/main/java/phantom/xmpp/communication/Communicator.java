/*
 * Sends fire-and-forget GET requests through a shared Volley queue to report which screen was
 * used, tagged with an identifier built from the device's Android ID. logScreen formats the URL
 * from string resources, getUUID supplies the device identifier, and callHttp queues the request.
 */
package phantom.xmpp.communication;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellenor.common.R;
import com.vellenor.common.utils.StringUtil;
import com.vellenor.common.utils.VolleySingleton;

public class Communicator {

    private static void callHttp(Context context, String urlStr) {
        // Both listeners are empty, so the response body and any network error are dropped without
        // effect.
        StringRequest request = new StringRequest(urlStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public static String getUUID(Context ctx) {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android ID falls through to the fixed return_uuid_null resource instead
        // of being formatted.
        if (android_id != null && !android_id.equals(StringUtil.getString(ctx, R.string.empty_string))) {
            int intAndroidId = Math.abs(android_id.hashCode());
            android_id = String.format(StringUtil.getString(ctx, R.string.locale), intAndroidId, android_id);
        } else {
            android_id = StringUtil.getString(ctx, R.string.return_uuid_null);
        }

        return android_id;
    }

    public static void logScreen(Context context, String screenName) {
        // The format comes from StringUtil.getString over two resource ids and takes the device
        // identifier, then the screen name.
        String message = String.format(StringUtil.getString(context, R.string.base_url, R.string.log_action), getUUID(context), screenName);
        try {
            callHttp(context, message);
        } catch (Exception ignored) {
        }
    }
}
