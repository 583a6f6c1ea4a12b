package com.dratetia.support.host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * hostConfigs: registry host (real host plus suffix) to its service settings. resolvedHosts:
 * dynamic host key to the host the passport server gave for it.
 */
final class HostRegistry {
    static final Map<String, HostConfig> hostConfigs = new ConcurrentHashMap<>();
    static final Map<String, HttpUrl> resolvedHosts = new ConcurrentHashMap<>();

    private HostRegistry() {
    }
}
