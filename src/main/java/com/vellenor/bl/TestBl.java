/*
 * Counts the rows that AppsService returns for one category's apps and for the category list.
 * Either count is -1 when no cursor comes back or the query throws, so a failure can be told apart
 * from a real count of 0.
 */
package com.vellenor.bl;

import android.database.Cursor;

import com.vellenor.dal.services.AppsService;

public class TestBl {
    // Returns the number of apps in a given category
    public static int numOfAppInCategory(String category){
        // -1 stays as the result unless a cursor is returned and counted.
        int num = -1;
        try{
            Cursor cursor = AppsService.getAppsByCategory(category);
            if(cursor != null){
                num = cursor.getCount();
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return num;
    }

    // Returns the number of categories
    public static int numOfCategories(){
        int num = -1;
        try{
            Cursor cursor = AppsService.getAppsCategory();
            if(cursor != null){
                num = cursor.getCount();
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return num;
    }

}
