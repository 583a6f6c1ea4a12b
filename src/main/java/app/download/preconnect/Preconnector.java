/*
 * Runs HEAD preconnects on one background HandlerThread and caches successful connections in
 * PreconnectCache. The static initializer loads the outdate times from SettingsProvider before the
 * thread starts. Because it runs on first use of this class, the times are set before isFresh in
 * the connection and stream types compares against them. Each preconnect call is queued and
 * handled in order on that thread, and its callback receives the header snapshot or null.
 */
package app.download.preconnect;

import net.melnovio.monitor.HeaderCallback;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.engine.impl.util.DownloadChunkUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.List;
import java.util.Map;

public class Preconnector {
    /**
     * A single thread, so queued preconnects run one after another.
     */
    private static final HandlerThread thread = new HandlerThread("Downloader-preconnecter");
    private static final Handler handler;

    static {
        loadConfig();
        thread.start();
        handler = new Handler(thread.getLooper());

        // Posted as the thread's first task because setThreadPriority without a thread id changes
        // the calling thread; a failure is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) {
                }
            }
        });
    }


    private static void loadConfig() {
        // Both outdate times use 5 * 60 * 1000 = 300000 ms (five minutes) as their default.
        connectionOutdateTime = SettingsProvider.getInstance().optLong("preconnect_connection_outdate_time", 5 * 60 * 1000L);
        headOutdateTime = SettingsProvider.getInstance().optLong("preconnect_head_info_outdate_time", 5 * 60 * 1000L);
        PreconnectCache.getInstance().setMaxCacheSize(SettingsProvider.getInstance().optInt("preconnect_max_cache_size", 3));
    }

    public static Looper getLooper() {
        return thread.getLooper();
    }


    /**
     * An empty url reports null headers at once. Otherwise a cached connection is reused if
     * available and matching, or else a new one is connected and cached when it succeeds.
     */
    public static void preconnect(final String url, final HeaderCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onHeaders(null);
                    }
                    return;
                }

                PreconnectConnection connection = null;
                try {
                    // Offset 0 and no extra headers; takeConnection compares this list with the
                    // one stored in the cached connection.
                    List<HttpHeader> infos = getHeadInfoList(0L, null, null);
                    if (PreconnectCache.getInstance().isAvailable(url)) {
                        // takeConnection removes the entry, so a reused connection is not put back
                        // into the cache by this call.
                        connection = PreconnectCache.getInstance().takeConnection(url, infos);
                    }

                    if (connection == null) {
                        connection = new PreconnectConnection(url, infos, 0L);
                        connection.connect();
                        if (connection.isSuccess()) {
                            PreconnectCache.getInstance().putConnection(url, connection);
                        }
                    }

                    // Null when connect opened no delegate.
                    Map<String, String> headers = connection.getHeaders();

                    if (callback != null) {
                        callback.onHeaders(headers);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onHeaders(null);
                    }
                } finally {
                    // Closing leaves the header snapshot readable, so a cached entry can still
                    // answer header lookups. When connection is null, the resulting
                    // NullPointerException is absorbed here.
                    try {
                        connection.close();
                    } catch (Throwable ignored) {

                    }
                }
            }
        });

    }



    /**
     * With a null downloadInfo, no extra headers are passed.
     */
    private static List<HttpHeader> getHeadInfoList(long offset, DownloadInfo downloadInfo, List<HttpHeader> list) {
        return DownloadChunkUtils.buildRequestHeaders(list, downloadInfo == null ? null : downloadInfo.getExtraHeaders(), offset, 0L);
    }

    /**
     * Set by loadConfig and read by isFresh in PreconnectStream and PreconnectConnection.
     */
    static long connectionOutdateTime;
    static long headOutdateTime;
}
