/*
 * Asks the globals table whether a subscription check is due and updates the stored check time,
 * logging errors instead of throwing them.
 */
package com.vellenor.bl;

import android.database.Cursor;

import com.vellenor.dal.services.GlobalsService;

public class GlobalsBl extends BaseBl {
    public static boolean isTimeToCheckUserSubscription() {
        boolean isTimeToCheck = false;
        Cursor cursor;
        try {
            cursor = GlobalsService.getTimeToCheckUserSubscription();
            // Due means the query returned at least one row; a null cursor or any exception gives
            // false.
            if (cursor != null && cursor.getCount() > 0) {
                isTimeToCheck = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTimeToCheck;
    }

    public static void updateTimeToCheckUserSubscription() {
        try {
            GlobalsService.updateTimeToCheckUserSubscription();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
