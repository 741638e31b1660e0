package com.vellenor.common.communication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellenor.common.R;
import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.TimestampsBl;
import com.vellenor.bl.apps.AppsBl;
import com.vellenor.common.billing.TransactionDetails;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.TextOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.StringUtil;
import com.vellenor.common.utils.VolleySingleton;

import java.io.File;

public class Communicator {

    /**
     * Sends a client log entry together with device information.
     *
     * @param context   Context, needed to access string resources.
     * @param logLevel  String containing log level
     * @param message   String containing log message
     */
    public static void LogClient(Context context, String logLevel, String message) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_client);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                logLevel == null ? StringUtil.getString(context, R.string.empty_string) : logLevel,
                StringUtil.getString(context, R.string.empty_string),
                Uri.encode(message),
                StringUtil.getString(context, R.string.empty_string),
                StringUtil.getString(context, R.string.empty_string),
                Uri.encode(Build.DEVICE),
                Uri.encode(Build.MODEL),
                Uri.encode(Build.MANUFACTURER),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                getApplicationVersion(context),
                isRooted(context),
                StringUtil.getString(context, R.string.empty_string)
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {}
    }

    /**
     * Public method to log a user
     *
     * @param context  Context, needed to access string resources.
     * @param userName String containing a user's name
     */
    public static void LogUser(Context context, String userName) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_user);
        String formattedUrl = String.format(
                resourceUrl,

                getUUID(context),
                Uri.encode(userName)
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {}
    }

    private static void callHttp(Context context, String urlString) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        StringRequest postRequest = new StringRequest(urlString, responseListener, errorListener);
        VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
    }

    private static boolean findBinary(Context context, String binaryName) {
        boolean found = false;
        try {
            String[] places = StringUtil.getStringArray(context, R.array.places);
            for (String place : places) {
                if (new File(place + binaryName).exists()) {
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {}

        return found;
    }

    private static String getApplicationVersion(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;

        } catch (PackageManager.NameNotFoundException e) {
            versionName = StringUtil.getString(context, R.string.return_name_not_found_exception);
        }

        return versionName;
    }

    /**
     * Public method to access hashed value of device ID
     *
     * @return String Containing the hashed device ID.
     */
    public static String getUUID(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id != null && !android_id.equals(StringUtil.getString(context, R.string.empty_string)) ?
                String.format(StringUtil.getString(context, R.string.locale), Math.abs(android_id.hashCode()), android_id) :
                StringUtil.getString(context, R.string.return_uuid_null);
    }

    /**
     * Loads the apps catalogue into the apps tables. A failed request lets the next start load
     * again at once.
     *
     * @param context Context needed to access string resources.
     */
    public static void loadApps(final Context context) {
        String url = StringUtil.getString(context, R.string.base_url, R.string.load_apps);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppsBl.loadAppsFromServer(context, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TimestampsBl.resetLoadAppsFromServerTimestamp();
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The install referrer kept in the DMZ settings, or "" when none was kept.
     */
    public static String getRef() {
        TextOption referrer = (TextOption) SettingsBl.getOneSettings(SettingsConfig.REFERRER, DatabaseType.DMZ);
        if (referrer != null) {
            return referrer.getValue();
        }
        return "";
    }

    /**
     * Internal method to check if the device is rooted.
     *
     * @return int Containing an indicator: 0 for not rooted and 1 for rooted device.
     */
    private static int isRooted(Context context) {
        return findBinary(context, StringUtil.getString(context, R.string.binary_name)) ? 1 : 0;
    }

    /**
     * Async logging of a dialog click
     *
     * @param context Context needed to access string resources.
     * @param key     Key for a dialog click
     */
    public static void logDialogClick(Context context, String key) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_dialog_click);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                key
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }

    public static void logIsSubscribed(Context context, String key, boolean isSubscribed) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_is_subscribed);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                key,
                isSubscribed ? 1 : 0
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Async logging of onboarding screens
     *
     * @param context Context needed to access string resources.
     * @param key     Key for a screen action
     */
    public static void logOnBoardingScreen(Context context, String key) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_onboarding_action);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                key
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Async logging of a screen action
     *
     * @param context Context needed to access string resources.
     * @param key     Key for an action
     */
    public static void logScreen(Context context, String key) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_action);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                key
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }

    /**
     * This method is for logging that user subscribe at app store
     *
     * @param context           Context used to get android id
     * @param transactionDetails Contains purchase data required for logging subscribe
     */
    public static void logSubscription(Context context, TransactionDetails transactionDetails) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_subscribe);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                transactionDetails.purchaseInfo.purchaseData.purchaseToken,
                transactionDetails.purchaseInfo.purchaseData.purchaseTime,
                transactionDetails.purchaseInfo.purchaseData.productId,
                transactionDetails.purchaseInfo.purchaseData.purchaseState,
                transactionDetails.purchaseInfo.purchaseData.orderId,
                transactionDetails.purchaseInfo.purchaseData.autoRenewing,
                transactionDetails.purchaseInfo.purchaseData.developerPayload,
                transactionDetails.purchaseInfo.purchaseData.packageName
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }


    /**
     * This method is logging if subscription is failed.
     *
     * @param context    Context used to get android id
     * @param resultCode result code of purchase data
     */
    public static void logSubscriptionError(Context context, int resultCode) {
        String resourceUrl = StringUtil.getString(context, R.string.base_url, R.string.log_error_subscribe);
        String formattedUrl = String.format(
                resourceUrl,
                getUUID(context),
                resultCode
        );
        try {
            callHttp(context, formattedUrl);
        } catch (Exception e) {
        }
    }
}
