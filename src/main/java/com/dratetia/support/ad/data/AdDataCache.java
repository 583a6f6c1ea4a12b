/*
 * Keeps AdData by string id in two static maps, guarded by one shared lock. Reads check the
 * secondary map before the primary one. Writes update an id in the primary map only if that id is
 * already there.
 */
package com.dratetia.support.ad.data;

import java.util.HashMap;

/**
 * A cache for {@link AdData}.
 */
public final class AdDataCache {
    public static final AdDataCache INSTANCE = new AdDataCache();

    private static final HashMap<String, AdData> primaryAds = new HashMap<>();
    private static final HashMap<String, AdData> secondaryAds = new HashMap<>();
    private static final Object lock = new Object();

    private AdDataCache() {
    }

    public AdData getAd(String id) {
        AdData adData;
        synchronized (lock) {
            // containsKey is used instead of a null check, so an id stored in secondaryAds with a
            // null value returns null rather than falling through to primaryAds.
            if (secondaryAds.containsKey(id)) {
                adData = secondaryAds.get(id);
            } else {
                adData = primaryAds.get(id);
            }
        }
        return adData;
    }

    public void putAd(String id, AdData adData) {
        synchronized (lock) {
            // An id that is not already in primaryAds goes to secondaryAds, so this method never
            // adds a new key to primaryAds.
            if (primaryAds.containsKey(id)) {
                primaryAds.put(id, adData);
            } else {
                secondaryAds.put(id, adData);
            }
        }
    }
}
