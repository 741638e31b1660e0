/*
 * Builds android.resource URIs that point at raw video resources in the calling app's package, the
 * form video players accept for bundled media. The two-id variant picks one of its resources by
 * Android version.
 */
package com.vellenor.common.helper.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class OnBoardingVideoPlayHelper {

  private static final String LOG_TAG = OnBoardingVideoPlayHelper.class.getCanonicalName();

  public static Uri calculateVideoURI(Activity activity, int videoId) {
    StringBuilder uriString = new StringBuilder("android.resource://");
    uriString.append(activity.getPackageName());
    uriString.append("/");
    uriString.append(videoId);
    return Uri.parse(uriString.toString());
  }

  public static Uri calculateVideoURI(Activity activity, int videoId1, int videoId2) {
    int versionSDKInt = Build.VERSION.SDK_INT;
    Log.d(LOG_TAG, "versionSDKInt " + versionSDKInt);

    // Devices below Lollipop (API 21) get videoId1: API 19 picks videoId1, while API 21 and later
    // pick videoId2.
    int videoId = versionSDKInt < Build.VERSION_CODES.LOLLIPOP ? videoId1 : videoId2;

    StringBuilder uriString = new StringBuilder("android.resource://");
    uriString.append(activity.getPackageName());
    uriString.append("/");
    uriString.append(videoId);
    return Uri.parse(uriString.toString());
  }


}
