/*
 * Switches an activity's window into or out of full screen by setting one window flag and clearing
 * the opposite one.
 */
package com.vellenor.common.helper.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityHelper {

  @SuppressWarnings("deprecation")
  public static void turnOffFullScreen(Activity activity) {
    Window window = activity.getWindow();
    // Clearing the opposite flag keeps the two requests from being set at once.
    window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @SuppressWarnings("deprecation")
  public static void turnOnFullScreen(Activity activity) {
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  }
}
