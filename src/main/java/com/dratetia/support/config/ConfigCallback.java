package com.dratetia.support.config;

import java.util.Map;

/**
 * Told once, on the main thread, what a group holds after its refresh; null when the fetch threw.
 */
public interface ConfigCallback {
    void onConfigLoaded(Map<String, String> config);
}
