package com.dratetia.support.ad.signing;

import com.dratetia.support.ad.data.PreLoadData;
import com.dratetia.support.ad.data.PreLoadFileType;
import com.dratetia.support.ad.model.PreloadResourceInfo;
import com.dratetia.support.ad.utils.AdExecutors;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.utils.CacheDirUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the resources the server asks to preload (oob.preload) and tells the server, per request,
 * which of them are already here (the preloadedKeys query), so it can answer with those.
 */
public final class AdRequestSigner {
    public static final AdRequestSigner instance = new AdRequestSigner();

    private final Map<String, PreLoadData> preloaded = new ConcurrentHashMap<>();
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    private AdRequestSigner() {
    }

    /** The keys, comma separated, of unexpired preloaded resources meant for any of the zones. */
    public String sign(String... ids) {
        List<String> zones = Arrays.asList(ids);
        List<String> keys = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (PreLoadData data : preloaded.values()) {
            if (data.getExpiredTime() < now) {
                preloaded.remove(data.getKey());
                continue;
            }
            for (String zone : data.getZoneIds().split(",")) {
                if (zones.contains(zone)) {
                    keys.add(data.getKey());
                    break;
                }
            }
        }
        return String.join(",", keys);
    }

    /** Downloads each resource not held yet into the cache directory; ttl is in seconds. */
    public void handlePreload(List<PreloadResourceInfo> infos) {
        for (PreloadResourceInfo info : infos) {
            if (info.getKey() == null || info.getResourceURL() == null || preloaded.containsKey(info.getKey())
                    || !downloading.add(info.getKey())) {
                continue;
            }
            AdExecutors.INSTANCE.execute(() -> {
                try {
                    download(info);
                } finally {
                    downloading.remove(info.getKey());
                }
            });
        }
    }

    private void download(PreloadResourceInfo info) {
        File file = new File(CacheDirUtil.getCacheDir(AdManager.getConfig().getApplication()), "preload_" + info.getKey());
        try (InputStream in = new URL(info.getResourceURL()).openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        }
        long ttl = info.getExpiredTime() == null ? 0 : info.getExpiredTime();
        String zones = info.getZoneIds() == null ? "" : String.join(",", info.getZoneIds());
        preloaded.put(info.getKey(), new PreLoadData(info.getKey(), info.getResourceURL(), info.getMd5(),
                System.currentTimeMillis() + ttl * 1000, PreLoadFileType.of(info.getFileType()), zones, file.getPath()));
    }
}
