/*
 * Resolves the host of a URL on a background looper and keeps recent address lists per host, each
 * with the time it was stored. A lookup answers from an entry younger than the configured expiry.
 * Otherwise it asks the provider's resolver, falls back to the default resolver, stores any
 * non-empty result, and reuses the expired list if both give nothing. A delayed runnable on a
 * second looper answers with the old list, or null, if resolution outlasts the timeout.
 */
package net.melnovio.monitor;

import app.download.sdk.settings.store.provider.SettingsProvider;
import net.melnovio.download.sdk.core.util.LruMap;

import android.net.Uri;
import android.os.Handler;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.thread.DownloadWatchDog;

import net.melnovio.download.sdk.core.monitor.looper.LooperProvider;

import java.net.InetAddress;
import java.util.List;

public class DnsCache {

    private static class CacheEntry {
        /**
         * Wall-clock milliseconds at the last store; compared against the dns_expire_min setting.
         */
        long timestamp;
        List<InetAddress> addresses;
    }

    public interface LookupCallback {
        void onResult(String url, List<InetAddress> addressList);
    }

    private final LruMap<String, CacheEntry> cache;

    private final Handler resultHandler;

    private final Handler timeoutHandler;

    private static class DnsCacheHolder {
        private static final DnsCache INSTANCE = new DnsCache();
    }

    public static DnsCache getInstance() {
        return DnsCacheHolder.INSTANCE;
    }



    /**
     * Updates an existing entry in place or inserts a new one, and refreshes the timestamp so the
     * expiry window restarts.
     */
    private void cacheAddresses(String host, List<InetAddress> addrList) {
        synchronized (cache) {
            CacheEntry entry = cache.get(host);
            if (entry == null) {
                entry = new CacheEntry();
                cache.put(host, entry);
            }

            entry.addresses = addrList;
            entry.timestamp = System.currentTimeMillis();
        }
    }


    /**
     * Runs on the result looper via lookup. The callback may be null. If a Throwable escapes the
     * outer try, the callback is not called from this path.
     */
    private void resolveHost(final String url, final LookupCallback callback, long timeout) {
        try {
            String host = Uri.parse(url).getHost();
            CacheEntry entry;
            synchronized (cache) {
                entry = cache.get(host);
            }

            if (entry != null) {
                int expireMin = SettingsProvider.getInstance().getInt(
                        "dns_expire_min", 10);
                // The default of 10 minutes gives 10*60*1000 = 600000 ms, so an entry stored
                // 300000 ms ago is still served.
                long MS_EXPIRE = expireMin * 60 * 1000;
                if (System.currentTimeMillis() - entry.timestamp < MS_EXPIRE) {
                    if (callback != null) {
                        callback.onResult(url, entry.addresses);
                    }
                    return;
                }
            }

            final LookupCallback tmpCallback = callback;
            final CacheEntry tmpEntry = entry;
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    if (tmpCallback != null) {
                        tmpCallback.onResult(url, tmpEntry == null ? null : tmpEntry.addresses);
                    }
                }
            };
            // If resolution outlasts timeout ms, this runnable answers on the timeout handler's
            // thread with the pre-lookup entry's list, or null when there was none; the resolved
            // list is still delivered afterwards.
            timeoutHandler.postDelayed(run, timeout);

            // 调用接口解析
            List<InetAddress> addressList = null;
            // When use_host_dns is 1 (the default), the provider's resolver is tried first. Its
            // errors are printed and treated as no result.
            if (SettingsProvider.getInstance().getInt("use_host_dns", 1) == 1) {
                HostResolver hostResolver = DownloadProvider2.getHostResolver();
                if (hostResolver != null) {
                    try {
                        addressList = hostResolver.resolve(host);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            if (addressList == null || addressList.isEmpty()) {
                HostResolver hostResolver = DownloadProvider2.getDefaultHostResolver();
                try {
                    addressList = hostResolver.resolve(host);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            if (addressList != null && !addressList.isEmpty()) {
                cacheAddresses(host, addressList);
            } else {
                // Both resolvers gave nothing, so an expired entry's addresses are reused. They
                // are not re-timestamped, so the next lookup resolves again.
                if (entry != null) {
                    addressList = entry.addresses;
                }
            }
            // Cancels the timeout runnable if it has not run yet, so a fast answer reaches the
            // callback once.
            timeoutHandler.removeCallbacks(run);
            if (callback != null) {
                callback.onResult(url, addressList);
            }
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns immediately and queues the work on the result looper, so the callback runs on that
     * thread or, on timeout, on the timeout handler's thread.
     */
    public void lookup(final String url, final LookupCallback callback, final long timeout) {
        resultHandler.post(new Runnable() {
            @Override
            public void run() {
                resolveHost(url, callback, timeout);
            }
        });
    }

    private DnsCache() {
        // Holds at most 16 hosts in insertion order, evicting the oldest.
        cache = new LruMap<String, CacheEntry>(4, 16, false);
        resultHandler = new Handler(LooperProvider.getLooper());
        timeoutHandler = new Handler(DownloadWatchDog.getLooper());
    }
}
