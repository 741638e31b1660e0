/*
 * Handles Volley's image callbacks for one app icon. It writes the bitmap as a PNG named after the
 * app inside the app's files directory and points that app's row at the new file. It then removes
 * the previously stored icon file when that file lies at a different path.
 */
package com.vellenor.bl.apps;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.vellenor.dal.services.AppsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// ImageLoaderListener saves a downloaded app icon to a file and stores its path
public class ImageLoaderListener implements ImageLoader.ImageListener{
    /**
     * index selects the app row to update; name becomes the icon file name.
     */
    private Context context;
    private String index;
    private String name;

    public ImageLoaderListener(Context context, String index, String name){
        this.context = context;
        this.index = index;
        this.name = name;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
        Bitmap bitmap = imageContainer.getBitmap();
        // Volley's ImageLoader first calls back immediately with a null bitmap when the image
        // isn't cached, then again once it loads, so a null bitmap is only logged.
        if (bitmap != null) {
            try{
                File filesDir = context.getFilesDir();
                File f = new File(filesDir, name + ".png");
                // Names that resolve outside the files directory, such as one containing "../",
                // throw here; the exception is caught below, so nothing is written.
                if (!f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Icon path is outside the files directory: " + name);
                }
                FileOutputStream out;
                if (!f.exists()) {
                    f.createNewFile();
                }
                // The old path has to be read before updateIcon overwrites it.
                String oldIcon = null;
                Cursor cursor = AppsService.getAppIcon(index);
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        // Read the currently stored icon path
                        oldIcon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                    }
                    cursor.close();
                }
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The stored icon path is replaced with this file's path; an older icon file with
                // another path is deleted.
                int rowUpdated = AppsService.updateIcon(index, f.getPath());
                // The old file is deleted only when exactly one row was updated and its path
                // differs from the new one, since an equal path is the file just written.
                if(oldIcon != null && !oldIcon.equals(f.getPath()) && rowUpdated == 1) {
                    if(new File(oldIcon).exists()) {
                        new File(oldIcon).delete();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Log.d(this.getClass().getCanonicalName(), "App icon is null. url :" + imageContainer.getRequestUrl());
        }
    }
}
