package com.vellenor.bl;

import android.database.Cursor;

import com.vellenor.dal.services.GlobalsService;

public class GlobalsBl extends BaseBl {
    /**
     * A row in the result is the signal that a check is due; errors are printed and give false.
     */
    public static boolean isTimeToCheckUserSubscription() {
        boolean bool = false;
        Cursor cursor;
        try {
            cursor = GlobalsService.getTimeToCheckUserSubscription();
            if (cursor != null && cursor.getCount() > 0) {
                bool = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    public static void updateTimeToCheckUserSubscription() {
        try {
            GlobalsService.updateTimeToCheckUserSubscription();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
