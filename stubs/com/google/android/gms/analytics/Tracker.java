/* Stand-in for Google Analytics' Tracker: the Play services app is absent on this host, so nothing is sent. Each
   hit, merged with the fields given to set, is kept in memory; getSentHits gives the last MAX_HITS of them. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final int MAX_HITS = 100;

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        sentHits.add(hit);
        if (sentHits.size() > MAX_HITS) {
            sentHits.remove(0);
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
