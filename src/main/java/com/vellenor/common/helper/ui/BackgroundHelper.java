/*
 * Holds one process-wide flag, false at class load; this class never changes it.
 */
package com.vellenor.common.helper.ui;

public class BackgroundHelper {

  public static boolean isAppInBackground = false;
}
