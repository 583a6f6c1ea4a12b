package net.melnovio.download.sdk.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that drops its eldest entry once it holds more than maxSize entries.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LruMap(int initialCapacity, int maxSize, boolean accessOrder) {
        super(initialCapacity, 0.75f, accessOrder);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
