/*
 * Forwards download cache reads and writes to a cache object behind a bound service, and restores
 * saved downloads from it. The constructor binds at once. onServiceConnected turns the binder into
 * the remote proxy, registers any callback queued while unbound, releases the connect latch and
 * watches for binder death. Each forwarding method reads the remote field once and falls back to
 * null, false or doing nothing while unbound or after a RemoteException. onRestore waits on the
 * latch for up to five seconds and fills the caller's arrays from the service callback. Connection
 * state, bind count and last bind time are static, so all instances share them.
 */
package com.ss.android.socialbase.downloader.cache;

import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import app.download.core.engine.impl.util.DownloadChunkUtils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadRestorer;
import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.Segment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SqlDownloadCacheAidlWrapper implements ServiceConnection, DownloadRestorer {

    /**
     * Set on connect and cleared on disconnect or binder death; it decides whether the delayed
     * error task reports and whether rebindIfAllowed does anything.
     */
    private static boolean connected;
    /**
     * Only ever incremented, once per rebind, so it caps the total number of rebinds across all
     * instances.
     */
    private static int bindCount;
    /**
     * Wall-clock time of the last rebind; starting at 0 lets the first rebind pass the 15 s gap
     * check.
     */
    private static long lastBindTime;
    /**
     * Count of one, released by the connect task whether registration succeeds or fails; onRestore
     * waits on it, and once it is released any later await returns at once.
     */
    private CountDownLatch connectLatch;
    /**
     * Main-thread handler for both the delayed bind and the delayed error task, so removeCallbacks
     * in onServiceConnected can cancel a queued error report.
     */
    private Handler handler;
    /**
     * Told of failures: a failed callback registration on connect, or the service still being
     * unconnected 2 s after a binder death when no rebind was made.
     */
    private DownloadProvider2.DownloadCallbacks.ErrorListener listener;
    @Nullable
    private SqlDownloadCacheAidl remote;
    /**
     * Callback stored while no remote exists and registered by the connect task; it is not cleared
     * on registration, so each later connection registers it again.
     */
    private CacheCallback pendingCallback;
    /**
     * Posted 2 s after a binder death when no rebind is made; when it runs it reports an error
     * only if still unconnected, and onServiceConnected removes it if a connection arrives first.
     */
    private Runnable rebindTask;
    /**
     * Future of the latest connect task; onRestore cancels it with interruption when the latch
     * wait times out.
     */
    private Future<?> restoreFuture;

    /**
     * Builds the handler, error task and latch before binding, because the connection callbacks
     * use them; the bind passes this object as the ServiceConnection.
     */
    public SqlDownloadCacheAidlWrapper() {
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingCallback = null;
        this.rebindTask = new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        };
        this.connectLatch = new CountDownLatch(1);
        SqlDownloadCacheService.bindService(DownloadProvider2.getAppContext(), this);
    }

    // Rebinds the cache service before Android O, with a limited number of attempts at least 15 s apart.
    private boolean rebindIfAllowed() {
        // From API 26 on no rebind is made, so after a binder death only the delayed error task
        // runs.
        if (Build.VERSION.SDK_INT >= 26) return false;
        if (connected) return false;
        // bindCount > 5 allows six rebinds in all: counts 0 through 5 pass, and a call that sees 6
        // is refused.
        if (bindCount > 5) {
            ForegroundServiceHelper.logWarning("SqlDownloadCacheAidlWra", "bindMainProcess: bind too many times!!! ");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a rebind recorded at t=10000 ms blocks any other until t=25000 ms; the time is
        // taken now even though the bind itself runs 1 s later.
        if (currentTime - lastBindTime < 15000L) {
            ForegroundServiceHelper.logWarning("SqlDownloadCacheAidlWra", "bindMainProcess: time too short since last bind!!! ");
            return false;
        }
        ++bindCount;
        lastBindTime = currentTime;
        // The bind is posted to the main thread one second later; returning true tells binderDied
        // not to schedule the error task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SqlDownloadCacheService.bindService(DownloadProvider2.getAppContext(), SqlDownloadCacheAidlWrapper.this);
            }
        }, 1000L);
        return true;
    }

    @Override
    public void saveDownloadInfo(final DownloadInfo info) {
        try {
            // While unbound the write is dropped, and a RemoteException is printed rather than
            // thrown, so the caller cannot tell a dropped write from a stored one.
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.saveDownloadInfo(info);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress(final int downloadId, final int chunkIndex,
                               final int segmentIndex, final long progress) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.updateProgress(downloadId, chunkIndex, segmentIndex, progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress(final int downloadId, final long curBytes) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.updateProgress(downloadId, curBytes);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSegmentStatus(final int downloadId, final int chunkIndex,
                                    final int segmentIndex, final int status) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.updateSegmentStatus(downloadId, chunkIndex, segmentIndex, status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadInfo getDownloadInfoById(final int id) {
        // Returns null both when unbound and when the remote call fails, the same result as a
        // missing record.
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.getDownloadInfoById(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void saveSegments(final int id, final List<DownloadChunk> chunks) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.saveSegments(id, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertSegment(final DownloadChunk chunk) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.insertSegment(chunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not part of the interface; onRestore calls it after the connect wait, and it does nothing
     * while unbound.
     */
    public void flushCache() {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.flushCache();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getSegmentList(final int id) {
        return this.getSegmentList2(id);
    }

    public void setListener(final DownloadProvider2.DownloadCallbacks.ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Locks on this, the monitor the connect task also holds, so a callback stored here is picked
     * up by the connect task that runs once remote is set. Passing null unregisters when bound, or
     * replaces the pending callback when unbound.
     */
    public void registerCallback(final CacheCallback callback) {
        synchronized (this) {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                try {
                    cache.registerCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                this.pendingCallback = callback;
            }
        }
    }

    @Override
    public DownloadInfo findInfoByIdAndTime(final int id, final long lastModified) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByIdAndTime(id, lastModified);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteSegment(final DownloadChunk chunk) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.deleteSegment(chunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestore(final SparseArray<DownloadInfo> infos,
                          final SparseArray<List<DownloadChunk>> chunkLists,
                          final RestoreCallback callback) {
        // Runs on the executor so the caller is not blocked by the wait of up to 5 s.
        DownloadProvider2.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Registered first, so it is either sent to the service or queued as pending; when
                // data arrives it copies both maps into the caller's arrays, signals completion,
                // then unregisters by registering null.
                registerCallback(new CacheCallback.CallbackStub() {
                    @Override
                    public void onDataLoaded(final Map infoMap, final Map chunkMap) {
                        DownloadChunkUtils.fillSparseArray(infos, infoMap);
                        DownloadChunkUtils.fillSparseArray(chunkLists, chunkMap);
                        callback.onComplete();
                        registerCallback(null);
                    }
                });
                // Completes the restore anyway if the service does not connect within 5 seconds.
                boolean isTimedOut = false;
                try {
                    // await returns false only on timeout; an interrupt lands in the catch below
                    // and leaves isTimedOut false, so no completion is signalled here.
                    if (!connectLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                        isTimedOut = true;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (isTimedOut) {
                    // Cancelling stops a connect task that has not yet started from registering
                    // the callback later; the future is null if the service never connected.
                    if (restoreFuture != null) {
                        restoreFuture.cancel(true);
                    }
                }
                flushCache();
                // Only the timeout path completes here; after a normal connection completion comes
                // from onDataLoaded above.
                if (isTimedOut && callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public List<DownloadInfo> listInfosByUrl(final String url) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.listInfosByUrl(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo getInfoByIdOnly(final int id) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.getInfoByIdOnly(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> listInfosByPath(final String path) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.listInfosByPath(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> listInfosByMime(final String mimeType) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.listInfosByMime(mimeType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isIdPaused(final int id) {
        // False when unbound or on failure, which looks the same as a download that is not paused.
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.isIdPaused(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isIdCompleted(final int id) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.isIdCompleted(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo findInfoByStatus(final int status) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByStatus(status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo findInfoByFlag(final int status) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByFlag(status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo findInfoByGroup(final int group) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByGroup(group);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        // Set before anything else and the error task removed, so a delayed error report from an
        // earlier binder death is dropped.
        connected = true;
        this.handler.removeCallbacks(this.rebindTask);
        try {
            // If conversion throws, remote keeps its previous value and the task below sees that
            // value.
            this.remote = SqlDownloadCacheAidl.Stub.asInterface(service);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Registration and latch release run on the executor under this object's lock, the same
        // one registerCallback takes.
        this.restoreFuture = DownloadProvider2.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (SqlDownloadCacheAidlWrapper.this) {
                    try {
                        if (pendingCallback != null && remote != null) {
                            remote.registerCallback(pendingCallback);
                        }
                    } catch (Throwable t) {
                        ForegroundServiceHelper.logError("SqlDownloadCacheAidlWra",
                                "onServiceConnected fail", t);
                        if (listener != null) {
                            listener.onError();
                        }
                    } finally {
                        // Counted down in finally so onRestore waiters are released even when
                        // registration fails; with a count of one, later connections change
                        // nothing.
                        connectLatch.countDown();
                        try {
                            // On service process death this clears connected and tries a rebind;
                            // if rebindIfAllowed refuses and a listener exists, the error task
                            // runs 2 s later unless a reconnect removes it first.
                            service.linkToDeath(new IBinder.DeathRecipient() {
                                @Override
                                public void binderDied() {
                                    SqlDownloadCacheAidlWrapper.connected = false;
                                    if (!rebindIfAllowed()) {
                                        if (listener != null) {
                                            handler.postDelayed(rebindTask, 2000L);
                                        }
                                    }
                                }
                            }, 0);
                        } catch (Throwable t2) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Later calls fall back to their defaults; the latch and pendingCallback are left as they
        // are, and no rebind is started here.
        this.remote = null;
        connected = false;
    }

    @Override
    public void updateSegmentBytes(final int downloadId, final int segmentIndex, final long bytes) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.updateSegmentBytes(downloadId, segmentIndex, bytes);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadInfo> listInfosByName(final String name) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.listInfosByName(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadChunk> getSegmentsById(final int downloadId) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.getSegmentsById(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void removeById(final int downloadId) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.removeById(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasRunningInfos() {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.hasRunningInfos();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo findInfoByIdAndChunk(final int downloadId, final int chunkId) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByIdAndChunk(downloadId, chunkId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> listAllInfos() {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.listAllInfos();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clearAll() {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.clearAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasPendingInfos() {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.hasPendingInfos();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean insertOrUpdateInfo(DownloadInfo info) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.insertOrUpdateInfo(info);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo findInfoByIdAndSize(final int id, final long size) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByIdAndSize(id, size);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo findInfoByIdAndOffset(final int id, final long offset) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByIdAndOffset(id, offset);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo findInfoByIdAndNames(final int id, final long size, final String name,
                                             final String extra) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                // All four arguments go to the service unchanged; null when unbound or on failure.
                return cache.findInfoByIdAndNames(id, size, name, extra);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo findInfoByIdAndLength(final int id, final long length) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                return cache.findInfoByIdAndLength(id, length);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteSegments(final int id) {
    }

    @Override
    public void updateSegments(final int id, final List<DownloadChunk> chunks) {
        try {
            SqlDownloadCacheAidl cache = this.remote;
            if (cache != null) {
                cache.updateSegments(id, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean updateSegmentMap(final int id, final Map<Long, Segment> map) {
        return false;
    }

    public ArrayList<Segment> getSegmentList2(final int id) {
        return null;
    }

    @Override
    public Map<Long, Segment> getSegmentMap(final int id) {
        return null;
    }
}
