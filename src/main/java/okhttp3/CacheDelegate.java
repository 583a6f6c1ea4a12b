package okhttp3;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;

/**
 * The app's cache of service responses. It lives in okhttp's package to reach Cache's
 * package-private get and put, which keep the time each response was received.
 */
public final class CacheDelegate {
    private final Cache cache;

    public CacheDelegate(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }

    public Response get(Request request) {
        return cache.get(request);
    }

    public CacheRequest put(Response response) {
        return cache.put(response);
    }

    public void clearAll() {
        try {
            cache.evictAll();
        } catch (IOException ignored) {
        }
    }
}
