/*
 * Keeps thumbnail drawables in a static map keyed first by phone number, then by a caller-chosen
 * key, then by a file's absolute path. loadStorageThumbAsync works out which files still need a
 * thumbnail and hands them to StorageOperationManager as a LOAD_THUMB operation. It stores each
 * drawable that comes back and notifies the listener, and when the operation finishes it may
 * remove entries for files no longer on disk. loadCourierThumbAsync first maps courier entities to
 * storage files, deleting the entities whose file is not found, then takes the same path.
 * getThumbFromCache reads what those loads stored.
 */
package com.vellenor.storage.common.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.entitys.xmpp.XMPPEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheManager {

    private Context context;

    /**
     * Static, so entries are shared by every instance and outlive the activity that filled them.
     */
    private static Map<String, Map<String, CacheObject>> cache = new HashMap<>();

    public CacheManager(Activity activity) {
        context = activity;
    }

    /**
     * Creates missing levels on demand, so it never returns null. A new CacheObject's timestamp is
     * the time of creation, and nothing in this class updates it afterwards.
     */
    private static CacheObject getCache(String phoneNumber, String key) {
        if(cache.get(phoneNumber) == null) {
            cache.put(phoneNumber, new HashMap<>());
        }
        if(cache.get(phoneNumber).get(key) == null) {
            cache.get(phoneNumber).put(key, new CacheObject(new Date().getTime()));
        }
        return cache.get(phoneNumber).get(key);
    }

    /**
     * Returns null for a path with no thumbnail yet. As a side effect it creates empty cache
     * levels for a new phone number or key.
     */
    public Drawable getThumbFromCache(String phoneNumber, String key, String filePath) {
        return getCache(phoneNumber, key).getMap().get(filePath);
    }

    public void loadCourierThumbAsync(String phoneNumber, String key, List<XMPPEntity> courierItems, final OnThumbReadyListener listener) {
        final List<BaseStorageFile> items = new ArrayList<>();
        for (XMPPEntity entity : courierItems) {
            // A null result deletes that courier entity by id, so stale records are removed along
            // the way and only files that were found are loaded.
            StorageFile file = FilesBl.getPhantomFileByOriginalPath(entity.getOriginalPath());
            if (file == null) {
                XMPPBl.deleteXMPPFileEntity(entity.getId());
            } else {
                items.add(file);
            }
        }
        loadStorageThumbAsync(phoneNumber, key, items, listener);
    }

    public void loadStorageThumbAsync(final String phoneNumber, final String key, final List<BaseStorageFile> storageItems, final OnThumbReadyListener listener) {
        List<BaseStorageFile> items = new ArrayList<>();
        final CacheObject currentCache = getCache(phoneNumber, key);
        // An empty cache loads everything. If neither condition below holds, nothing is loaded.
        if(currentCache.getMap().isEmpty()) {
            // The caller's list itself becomes the load list, with no copy.
            items = storageItems;
        } else if (!storageItems.isEmpty() && storageItems.get(0).getFile().lastModified() > currentCache.getLastModified()
                || storageItems.size() > currentCache.getMap().size()) {
            // Only thumbnails that are not cached yet are loaded
            for(BaseStorageFile file : storageItems) {
                // Reached when the first item's file changed after the cache was created, or when
                // the list is longer than the cache whatever the timestamps, since && binds before
                // ||. For example, 5 items against 3 cached paths loads only the 2 paths not
                // cached.
                if(currentCache.getMap().get(file.getFile().getAbsolutePath()) == null) {
                    items.add(file);
                }
            }
        }

        // A one-element array lets the callback advance the position. Each update stands for the
        // next item in itemsToLoad order; a non-null drawable is stored under its path.
        final int[] index = {0};
        // Final alias so the anonymous callback can index into the list chosen above.
        final List<BaseStorageFile> itemsToLoad = items;

        StorageOperationManager.execute(context, OperationType.LOAD_THUMB, itemsToLoad, new IOperationCallback() {
            @Override
            public void onOperationUpdated(Map<OperationType, Object> results) {
                // A null update still advances the index below, which keeps each later update
                // matched to its own file.
                Drawable d = (Drawable) results.get(OperationType.LOAD_THUMB);
                if (d != null) {
                    currentCache.getMap().put(itemsToLoad.get(index[0]).getFile().getAbsolutePath(), d);
                    // Fires once per stored thumbnail; null results never notify.
                    listener.onThumbReady();
                }
                index[0]++;
            }

            @Override
            public void onOperationFinished(Map<OperationType, Object> results) {
                // Drop cached thumbnails of files that no longer exist
                if(storageItems.isEmpty() || storageItems.get(0).getFile().lastModified() < currentCache.getLastModified()
                        || storageItems.size() < currentCache.getMap().size()) {
                    // Iterating a copy of the key set lets paths be removed from the map inside
                    // the loop without a ConcurrentModificationException.
                    Set<String> keySet = new HashSet<>();
                    keySet.addAll(currentCache.getMap().keySet());
                    for (String path : keySet) {
                        if (!new File(path).exists()) {
                            currentCache.getMap().remove(path);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called once for each thumbnail stored during a load, so a view can refresh as thumbnails
     * arrive.
     */
    public interface OnThumbReadyListener {
        void onThumbReady();
    }
}
