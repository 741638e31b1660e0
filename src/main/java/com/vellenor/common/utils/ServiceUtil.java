/*
 * Tells whether a service of the given class is running by comparing its class name with the class
 * of each service that ActivityManager reports; Integer.MAX_VALUE asks for the whole list.
 */
package com.vellenor.common.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

public class ServiceUtil {

    public static boolean isRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
