/*
 * One cache bucket: a map from absolute file path to thumbnail drawable, plus a timestamp that
 * CacheManager compares with file modification times.
 */
package com.vellenor.storage.common.cache;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

class CacheObject {
    private long lastModified;
    private Map<String, Drawable> map;

    /**
     * The map starts empty and is filled in place through getMap.
     */
    CacheObject(long lastModified) {
        this.lastModified = lastModified;
        this.map = new HashMap<>();
    }

    public long getLastModified() {
        return lastModified;
    }

    public Map<String, Drawable> getMap() {
        return map;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMap(Map<String, Drawable> map) {
        this.map = map;
    }
}
