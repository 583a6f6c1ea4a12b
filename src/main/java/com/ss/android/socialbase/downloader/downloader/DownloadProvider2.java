package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.cache.SqlDownloadCache;
import com.ss.android.socialbase.downloader.impls.CompositeDownloadCache;
import com.ss.android.socialbase.downloader.impls.DownloadEngine;
import com.ss.android.socialbase.downloader.impls.IpcDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadProgressListener;
import com.ss.android.socialbase.downloader.thread.DownloadThreadFactory;

import net.melnovio.monitor.ConnectionFactory;
import net.melnovio.monitor.HostResolver;
import net.melnovio.monitor.HttpConnection;
import net.melnovio.monitor.UrlConnectionFactory;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download engine's component holder: the application context, the host resolvers, the
 * executors, the info store, the task executor, the engine and the connection factory.
 */
public class DownloadProvider2 {
    private static volatile Context context;
    private static volatile HostResolver hostResolver;
    private static final HostResolver defaultHostResolver = host -> Arrays.asList(InetAddress.getAllByName(host));
    private static final DownloadProvider2 instance = new DownloadProvider2();
    private static volatile DownloadCallbacks callbacks;
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile DownloadInfoDao downloadCache;
    private static volatile IpcDownloadService ipcDownloadService;
    private static volatile ConnectionFactory connectionFactory = new UrlConnectionFactory();
    private static final DownloadCallbacks components = new DownloadComponentFactory();
    private static volatile DownloadServiceHandler serviceHandler;
    private static final DownloadDepend defaultDownloadDepend = new DownloadDepend() {
    };
    private static final List<DownloadProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService cpuExecutor = newPool(4, "Download_CPU_Thread");
    private static final ExecutorService ioExecutor = newPool(4, "Download_IO_Thread");
    private static final ExecutorService pluginExecutor = newPool(2, "Download_Plugin_Thread");
    private static final ExecutorService secondaryExecutor = newPool(2, "Download_Secondary_Thread");

    /**
     * Builds the engine's parts; the restorer reports through ErrorListener when its store
     * can't be reached.
     */
    public interface DownloadCallbacks {
        DownloadRestorer createRestorer(ErrorListener errorListener);

        /**
         * The engine's own service handler and call handler stand when a callback gives none.
         */
        default DownloadServiceHandler createServiceHandler() {
            return null;
        }

        default DownloadApi createTaskHandler() {
            return null;
        }

        interface ErrorListener {
            void onError();
        }
    }

    private static ExecutorService newPool(int size, String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DownloadThreadFactory(name));
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setCallback(DownloadCallbacks callbacks) {
        DownloadProvider2.callbacks = callbacks;
    }

    public static DownloadCallbacks getCallback() {
        return callbacks;
    }

    /** The task id of a url saved to a path, as the engine gives it. */
    public static int getId(String url, String savePath) {
        return DownloadInfo.computeId(url, savePath);
    }

    public static int getDownloadId(String url, String savePath) {
        return getId(url, savePath);
    }

    /**
     * The handler of the download service; the app runs the engine in its own process, so the
     * independent-process handler is the same one.
     */
    public static DownloadServiceHandler getServiceHandler() {
        if (serviceHandler == null) {
            synchronized (DownloadProvider2.class) {
                if (serviceHandler == null) {
                    DownloadServiceHandler handler = callbacks != null ? callbacks.createServiceHandler() : null;
                    serviceHandler = handler != null ? handler : components.createServiceHandler();
                }
            }
        }
        return serviceHandler;
    }

    public static DownloadServiceHandler getIndependentProcessServiceHandler() {
        return getServiceHandler();
    }

    public static DownloadDepend getDefaultDownloadDepend() {
        return defaultDownloadDepend;
    }

    public static void addProgressListener(DownloadProgressListener listener) {
        if (listener != null) {
            progressListeners.add(listener);
        }
    }

    public static List<DownloadProgressListener> getProgressListeners() {
        return progressListeners;
    }

    public static boolean isHttpServiceInitialized() {
        return connectionFactory != null;
    }

    /** Listeners added to every task the app-download front end starts. */
    public static List<DownloadListener> getListeners() {
        return listeners;
    }

    public static DownloadProvider2 getInstance() {
        return instance;
    }

    public DownloadInfo getDownloadInfo(int id) {
        DownloadInfoDao dao = getDownloadInfoDao();
        return dao == null ? null : dao.getInfoByIdOnly(id);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * The app's own resolver, tried before the system one; null when the app gives none.
     */
    public static HostResolver getHostResolver() {
        return hostResolver;
    }

    public static HostResolver getDefaultHostResolver() {
        return defaultHostResolver;
    }

    /**
     * The store is opened on first use, once a context is set, on the restorer the callbacks give,
     * else the default one (the SQLite store through its cache service).
     */
    public static DownloadInfoDao getDownloadCache() {
        if (downloadCache == null) {
            synchronized (DownloadProvider2.class) {
                if (downloadCache == null && context != null) {
                    DownloadRestorer restorer = callbacks != null ? callbacks.createRestorer(null) : null;
                    downloadCache = new CompositeDownloadCache(restorer != null ? restorer : components.createRestorer(null));
                }
            }
        }
        return downloadCache;
    }

    public static DownloadInfoDao getDownloadInfoDao() {
        return getDownloadCache();
    }

    public static DownloadInfoDao getInfoDao() {
        return getDownloadCache();
    }

    public static IpcDownloadService getIpcDownloadService() {
        if (ipcDownloadService == null) {
            synchronized (DownloadProvider2.class) {
                if (ipcDownloadService == null) {
                    ipcDownloadService = new DownloadEngine();
                }
            }
        }
        return ipcDownloadService;
    }

    public static ExecutorService getCpuExecutorService() {
        return cpuExecutor;
    }

    public static ExecutorService getIOExecutor() {
        return ioExecutor;
    }

    public static ExecutorService getExecutorService() {
        return ioExecutor;
    }

    public static ExecutorService getPluginExecutorService() {
        return pluginExecutor;
    }

    public static ExecutorService getSecondaryExecutorService() {
        return secondaryExecutor;
    }

    public static void runAsync(Runnable runnable, boolean onIo) {
        (onIo ? ioExecutor : cpuExecutor).execute(runnable);
    }

    public static int getBufferSize() {
        return 8192;
    }

    public static ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * A connection opened only for its response headers, as the preconnect cache keeps them.
     */
    public static HttpConnection openHeadConnection(String url, List<HttpHeader> headers) throws IOException {
        return connectionFactory.openConnection(url, headers);
    }

    public static void setConnectionFactory(ConnectionFactory factory) {
        if (factory != null) {
            connectionFactory = factory;
        }
    }

    /**
     * Drops the engine and the store so the next use opens them again, as after a process start.
     */
    public static synchronized void reset() {
        if (downloadCache instanceof CompositeDownloadCache
                && ((CompositeDownloadCache) downloadCache).getDownloadRestorer() instanceof SqlDownloadCache) {
            ((SqlDownloadCache) ((CompositeDownloadCache) downloadCache).getDownloadRestorer()).close();
        }
        downloadCache = null;
        ipcDownloadService = null;
    }
}
