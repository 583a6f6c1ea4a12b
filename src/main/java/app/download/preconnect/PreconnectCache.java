/*
 * Keeps preconnected HEAD connections and streams keyed by URL in one lazily created shared
 * instance. A take call removes the entry under its map's lock, then, outside the lock, checks
 * that the request headers match and waits for any connect still running. It hands the entry back
 * only if it is fresh and successful; any other removed entry is closed or disconnected.
 * isAvailable reads the connection map without taking its lock.
 */
package app.download.preconnect;

import app.download.core.engine.impl.util.DownloadChunkUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreconnectCache {
    public static PreconnectCache getInstance() {
        return InstanceHolder.instance;
    }

    private PreconnectCache() {
    }

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    private static final class InstanceHolder {
        private static final PreconnectCache instance = new PreconnectCache();
    }

    void setMaxCacheSize(int maxCacheSize) {
        // The configured size is not applied.
    }


    private final Map<String, PreconnectConnection> connections = new HashMap<>();
    /**
     * Insertion-ordered map with an initial capacity of 3; entries leave it only through
     * takeStream.
     */
    private final Map<String, PreconnectStream> streams = new LinkedHashMap<>(3);



    /**
     * Removing before checking means two callers can never both receive the same connection, and a
     * rejected entry is dropped from the cache. Example: cached headers differ from infos, so the
     * connection is closed and null is returned.
     */
    public PreconnectConnection takeConnection(String url, List<HttpHeader> infos) {
        PreconnectConnection connection;
        synchronized (connections) {
            connection = connections.remove(url);
        }

        if (connection != null) {
            if (DownloadChunkUtils.isHeaderListEqual(connection.getInfoList(), infos)) {
                try {
                    // If interrupted, the wait ends early and the checks below still run on
                    // whatever state the connection has reached.
                    connection.waitForConnect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (connection.isFresh() && connection.isSuccess()) {
                    return connection;
                }
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    void putConnection(String key, PreconnectConnection connection) {
        synchronized (connections) {
            connections.put(key, connection);
        }
    }
    public PreconnectStream takeStream(String key, List<HttpHeader> infos) {
        PreconnectStream stream;
        synchronized (streams) {
            stream = streams.remove(key);
        }

        if (stream != null) {
            if (DownloadChunkUtils.isHeaderListEqual(stream.getInfoList(), infos)) {
                try {
                    stream.waitForConnect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (stream.isFresh() && stream.isSuccess()) {
                    return stream;
                }
            }

            try {
                stream.disconnect();
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Also true while a connect is still running, because takeConnection will then wait for it to
     * finish.
     */
    public boolean isAvailable(String url) {
        PreconnectConnection connection = connections.get(url);
        if (connection != null) {
            if (connection.isConnecting()) {
                return true;
            }

            if (connection.isFresh() && connection.isSuccess()) {
                return true;
            }
        }
        return false;
    }
}
