/*
 * Shows a short toast for a string resource; messageRes must name a string, since getString
 * resolves it.
 */
package com.vellenor.common.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

  public static void showToast(Context context, int messageRes) {
    CharSequence text = context.getString(messageRes);
    int duration = Toast.LENGTH_SHORT;

    Toast toast = Toast.makeText(context, text, duration);
    toast.show();
  }

}
