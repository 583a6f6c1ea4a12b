package adsdk.download.core.event.model;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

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

    /**
     * The model held under a download's id, or null.
     */
    public DownloadModelHolder getModel(DownloadInfo info) {
        return info == null ? null : models.get((long) info.getId());
    }
}
