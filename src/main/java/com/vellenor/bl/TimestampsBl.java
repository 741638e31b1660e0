package com.vellenor.bl;

import android.database.Cursor;

import com.vellenor.dal.services.TimestampsService;

import java.util.Calendar;
import java.util.Date;

public class TimestampsBl extends BaseBl {
    // Checks if the stored reload time has passed, and if so sets the next one 24 hours ahead
    public static boolean loadAppsFromServer(){
        // Starts true, so a failure before the comparison still reports the time as passed.
        boolean isTimePassed = true;
        Cursor cursor = null;
        try{
            cursor = TimestampsService.loadAppsFromServer();
            // With no stored row the time stays 0, the epoch, so the check passes and a reload is
            // allowed.
            long time = 0;
            if(cursor != null){
                if(cursor.moveToFirst()){
                    time = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                }
                cursor.close();
            }
            Date nearestValidDate = new Date(time);
            Date nowDate = new Date();
            // The row seeded when the DMZ is created is due in that same millisecond too.
            isTimePassed = !nowDate.before(nearestValidDate);
            // Only a passing check moves the stored time forward by 24 hours; a failing check
            // leaves it untouched.
            if(isTimePassed){
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, 24);
                TimestampsService.updateTimestamp("reload_apps", calendar);
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }
        return isTimePassed;
    }

    // Call this function if something goes wrong while trying to reload the apps from the server
    // This will reset the timestamp to allow reloading apps from the server immediately
    public static void resetLoadAppsFromServerTimestamp(){
        // Storing the current moment makes the next check pass at once, because any later time is
        // after it.
        Calendar calendar = Calendar.getInstance();
        try {
            TimestampsService.updateTimestamp("reload_apps", calendar);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Checks if the update screen should be shown according to the timestamp
    public static boolean showUpdateScreen(){
        boolean isTimePassed = true;
        Cursor cursor = null;
        try{
            cursor = TimestampsService.showUpdateScreen();
            long time = 0;
            if(cursor != null){
                if(cursor.moveToFirst()){
                    time = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                }
                cursor.close();
            }
            Date nearestValidDate = new Date(time);
            Date nowDate = new Date();
            // Same rules as loadAppsFromServer, applied to the "update_screen" row.
            isTimePassed = !nowDate.before(nearestValidDate);
            if(isTimePassed) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, 24);
                TimestampsService.updateTimestamp("update_screen", calendar);
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }
        return isTimePassed;
    }
}
