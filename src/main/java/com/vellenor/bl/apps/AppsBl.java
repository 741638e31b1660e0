/*
 * Turns AppsService cursors into app entities and keeps the app table in step with data from the
 * server. getPotentialApps walks the category cursor and, for each category row, opens a second
 * cursor through getAppsByCategory to build that category's list. loadAppsFromServer parses the
 * server JSON, then rewrites or inserts each app row, adding a missing category first. It hands
 * each changed app's icon URL to Volley's ImageLoader with an ImageLoaderListener, which saves the
 * bitmap and records its path. Any failure during loading resets the reload timestamp, so the next
 * check allows another attempt.
 */
package com.vellenor.bl.apps;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.toolbox.ImageLoader;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.TimestampsBl;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.common.utils.VolleySingleton;
import com.vellenor.dal.services.AppsService;
import com.vellenor.dal.services.UpdateService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsBl extends BaseBl {

    // Returns a list of all installed apps
    public static List<AppEntity> getInstalledApps(){
        // The list is empty, not null, when the cursor is null or has no rows; rows mapped before
        // an exception are kept.
        List<AppEntity> installedApps = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = AppsService.getInstalledApps();
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do {
                        installedApps.add(getAppFromCursor(cursor));
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }
        return installedApps;
    }

    // Checks if there are blocked apps
    public static boolean hasBlockedApps(){
        Cursor cursor = null;
        boolean hasBlockedApps = false;
        try{
            cursor = AppsService.hasBlockedApps();
            if(cursor != null){
                // Only the row count matters here; the cursor is never positioned or read.
                if(cursor.getCount() > 0){
                    hasBlockedApps = true;
                }
                cursor.close();
            }
        }catch (Exception e){
            exceptionHandler(e, cursor);
        }
        return hasBlockedApps;
    }

    // Sets all the apps to be unblocked
    public static int unblockedApps(){
        return AppsService.unblockedApps();
    }

    // Returns a list of potential apps according to categories
    public static List<PotentialAppCategoryEntity> getPotentialApps(){
        List<PotentialAppCategoryEntity> potentialAppsList = new ArrayList<>();
        // The adult category is held apart instead of being added in query order, so it can be
        // appended after every other category.
        PotentialAppCategoryEntity adultCategory = null;
        Cursor cursor = null;
        try{
            cursor = AppsService.getAppsCategory();
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do {
                        // Each category row triggers its own query for that category's apps, while
                        // the category cursor stays open.
                        String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryName"));
                        String categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                        List<PotentialAppEntity> potentialAppEntities = getAppsByCategory(categoryName);
                        PotentialAppCategoryEntity potentialAppCategoryEntity;
                        // The match ignores case; categories loaded from the server are stored in
                        // lowercase anyway.
                        if(categoryName.toLowerCase().equals("adult")){
                            adultCategory = new PotentialAppCategoryEntity(categoryName, categoryDescription, potentialAppEntities);
                        }else {
                            potentialAppCategoryEntity = new PotentialAppCategoryEntity(categoryName, categoryDescription, potentialAppEntities);
                            potentialAppsList.add(potentialAppCategoryEntity);
                        }
                    } while(cursor.moveToNext());
                }
                //Put the adult category at the end
                if(adultCategory != null) {
                    potentialAppsList.add(adultCategory);
                }
                cursor.close();
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }
        return potentialAppsList;
    }

    // Extracts data from the cursor to return an AppEntity
    private static AppEntity getAppFromCursor(Cursor cursor){
        // isRemovable is stored as an integer: 1 maps to true and any other value to false.
        return new AppEntity(cursor.getString(cursor.getColumnIndexOrThrow("_index")),
                cursor.getString(cursor.getColumnIndexOrThrow("category")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getString(cursor.getColumnIndexOrThrow("icon")),
                (cursor.getInt(cursor.getColumnIndexOrThrow("isRemovable")) == 1));
    }

    // Sets the chosen app to installed
    public static int installApp(AppEntity chosenApp){
        // Only the entity's id is passed on; its other fields are not used.
        return AppsService.installApp(chosenApp.getId());
    }

    // Sets the chosen app to uninstalled
    public static int uninstallApp(AppEntity chosenApp){
        return AppsService.uninstallApp(chosenApp.getId());
    }

    // Returns a list of potential apps according to a chosen category
    private static List<PotentialAppEntity> getAppsByCategory(String categoryName){
        Cursor cursor = null;
        List<PotentialAppEntity> potentialAppEntities = new ArrayList<>();
        try{
            cursor = AppsService.getAppsByCategory(categoryName);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do {
                        // isInstalled and isRemovable follow the same rule that 1 means true, and
                        // rating is read as a float.
                        PotentialAppEntity potentialAppEntity = new PotentialAppEntity(cursor.getString(cursor.getColumnIndexOrThrow("_index")),
                                cursor.getString(cursor.getColumnIndexOrThrow("category")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                                cursor.getString(cursor.getColumnIndexOrThrow("icon")),
                                cursor.getString(cursor.getColumnIndexOrThrow("description")),
                                cursor.getFloat(cursor.getColumnIndexOrThrow("rating")),
                                (cursor.getInt(cursor.getColumnIndexOrThrow("isInstalled")) == 1),
                                (cursor.getInt(cursor.getColumnIndexOrThrow("isRemovable")) == 1));
                        potentialAppEntities.add(potentialAppEntity);
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
            // Errors are only printed here, so getPotentialApps still gets a list for this
            // category, possibly empty or partial, and carries on with the next category.
            e.printStackTrace();
        }
        return potentialAppEntities;
    }

    // Update apps from the server data
    public static void loadAppsFromServer(Context context, String data){
        Cursor cursor = null;

        try{
            UpdateService.installOldApps();
            // data is a JSON array of objects, each with an "apps_json" field holding a string
            // that is itself a JSON array of app objects. The cast to String throws if that field
            // is not a string, which ends the whole load in the catch block.
            for(int i = 0; i < new JSONArray(data).length(); i++){
                JSONObject jsonObject = new JSONArray(data).getJSONObject(i);
                JSONArray appsArray = new JSONArray((String) jsonObject.get("apps_json"));
                for(int j = 0; j < appsArray.length(); j++){
                    // Set only when a row is inserted or rewritten, so apps that are left
                    // unchanged trigger no icon download.
                    boolean reloadIcon = false;
                    JSONObject appObject = appsArray.optJSONObject(j);
                    String index = appObject.getString("index");
                    String appName = appObject.getString("app_name");
                    String appIcon = appObject.getString("path_to_icon");
                    String appUrl = appObject.getString("open_url");
                    // The category is lowercased here, so the category lookup, addCategory and
                    // addApp below all receive the lowercase form.
                    String appCategory = appObject.getString("category").toLowerCase();
                    String appDescription = appObject.getString("description");
                    String appRating = appObject.getString("rating");
                    String appRemovable = appObject.getString("is_removable");

                    // The server's index is the key that matches an incoming app to an existing
                    // row.
                    cursor = AppsService.getAppByIndex(index);
                    if(cursor != null){
                        if(cursor.moveToFirst()){
                            // If app exists, update it
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                            boolean removable = (cursor.getInt(cursor.getColumnIndexOrThrow("isRemovable")) == 1);
                            boolean installed = (cursor.getInt(cursor.getColumnIndexOrThrow("isInstalled")) == 1);
                            // A row is rewritten when its name differs or it is removable; a
                            // non-removable app whose name matches keeps its stored data. The
                            // stored installed flag is passed back in, so an update leaves that
                            // flag as it was. Example: stored "Maps" with isRemovable 0 and server
                            // name "Maps" means skip, while server name "Maps Go" means update.
                            if(!name.equals(appName) || (name.equals(appName) && removable)){
                                AppsService.updateApp(index, appName, appIcon, appUrl, appCategory, appDescription, appRating, appRemovable, installed);
                                reloadIcon = true;
                            }
                        }else{
                            // The app isn't in the database
                            cursor.close();
                            // The first cursor was closed just above because the variable now
                            // holds a new cursor, and only whichever cursor it holds last is
                            // closed below.
                            cursor = AppsService.getAppsByCategory(appCategory);
                            if(cursor != null){
                                // An empty result for this category means no app uses it yet, so
                                // the category is added before the app that belongs to it.
                                if(cursor.getCount() == 0){
                                    // The category isn't in the database
                                    AppsService.addCategory(appCategory);
                                }
                                // When the category query returns null, this app is not added and
                                // no icon is requested.
                                AppsService.addApp(index, appName, appIcon, appUrl, appCategory, appDescription, appRating, appRemovable);
                                reloadIcon = true;
                            }
                        }
                    }
                    if(cursor != null){
                        cursor.close();
                    }
                    if(reloadIcon) {
                        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
                        ImageLoader imageLoader = volleySingleton.getImageLoader();
                        // The request runs asynchronously. The listener gets the app's index and
                        // name so it can write the icon file and update that row once the bitmap
                        // arrives.
                        imageLoader.get(appIcon, new ImageLoaderListener(context, index, appName));
                    }

                }
            }
        }catch(Exception e){
            // Sets the reload_apps timestamp to now, so the next TimestampsBl.loadAppsFromServer
            // check passes at once instead of waiting the 24 hours it set before this load. Rows
            // written before the failure stay in place.
            TimestampsBl.resetLoadAppsFromServerTimestamp();
            exceptionHandler(e, cursor);
        }
    }
}
