package adsdk.download.core.event.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad SDK's store of ad-download models, keyed by ad id: obtainModel gives the
 * held model, or an invalid empty one for an id it never held.
 */
public class DownloadModelStore {
    private static final DownloadModelStore INSTANCE = new DownloadModelStore();
    private final Map<Long, DownloadModelHolder> models = new ConcurrentHashMap<>();

    public static DownloadModelStore getInstance() {
        return INSTANCE;
    }

    public void putModel(long id, DownloadModelHolder holder) {
        models.put(id, holder);
    }

    public DownloadModelHolder obtainModel(long id) {
        DownloadModelHolder holder = models.get(id);
        return holder != null ? holder : new DownloadModelHolder(id, false);
    }
}
