/*
 * Holds one Volley request queue, and an image loader built on it, for the application context.
 * getInstance creates them lazily and rebuilds both when it is called with a context of another
 * application. Every request added through addToRequestQueue or the loader goes to this one queue.
 */
package com.vellenor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and image loader for the whole application.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context applicationContext;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        applicationContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(applicationContext);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries here, since sizeOf is not overridden, so at most 20 bitmaps
            // are kept and the least recently used one is dropped first, whatever its size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        // One queue per application: a new application (process) gets its own.
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
