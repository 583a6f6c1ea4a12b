/*
 * Gathers everything one download needs before and after it starts. Scalar settings go into a
 * DownloadInfo.Builder, collaborators such as the retry policy, interceptor and handlers go into
 * plain fields, and listeners go into three SparseArrays (main, sub, notification) plus a map that
 * keeps the latest listener of each type. start() builds the DownloadInfo, reconciles it with any
 * stored record from DownloadProvider2, and enqueues this builder with DownloadPrefsHolder. The
 * builder's settings are read only when start() runs, so every setter must be called before it.
 * Each listener array and the key-to-type array is guarded by synchronizing on itself, and the
 * task-listener list likewise.
 */
package com.ss.android.socialbase.downloader.model;

import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.HttpConfig;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import vendor.download.core.lib.common.monitor.ErrorReporter;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.depend.DownloadConfigProvider;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadOptions;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.depend.DownloadSettings;
import com.ss.android.socialbase.downloader.depend.Interceptor;
import com.ss.android.socialbase.downloader.depend.ProgressCallback;
import com.ss.android.socialbase.downloader.depend.StatusListener;
import com.ss.android.socialbase.downloader.depend.TaskListener;
import com.ss.android.socialbase.downloader.depend.UrlProvider;
import com.ss.android.socialbase.downloader.downloader.ByteWaitCalculator;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadPrefsHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.RangeLengthProvider;
import com.ss.android.socialbase.downloader.exception.BaseException;

import com.ss.android.socialbase.downloader.depend.ChunkStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadTaskBuilder {

    /**
     * Latest listener stored for each type by putListener with sep true, the put*Listener methods,
     * or mergeFrom; ConcurrentHashMap, so it is read and written without a lock, and
     * computeTaskHash and removeListener rely on it.
     */
    private final Map<ListenerType, DownloadEventListener> listenerByType = new ConcurrentHashMap<>();
    // listener key -> type it was registered under
    private final SparseArray<ListenerType> typeByTaskId = new SparseArray<>();
    private UrlProvider urlProvider;
    private DownloadOptions downloadStatusHandler;
    private DownloadDepend downloadDepend;
    /**
     * Only stored and returned here through setAutoSetHashCode and isAutoSetHashCode.
     */
    private boolean autoSetHashCode;
    private ProgressCallback progressCallback;
    /**
     * False unless setForceNew changes it.
     */
    private boolean forceNew = false;
    private Interceptor interceptor;
    /**
     * Ordered, duplicate-free list, guarded by synchronizing on the list itself; getTaskListener
     * indexes into it in insertion order.
     */
    private final List<TaskListener> taskListeners = new ArrayList<>();
    private boolean allowResume = true;
    /**
     * Collects the DownloadInfo settings; only start() turns them into a DownloadInfo, so changes
     * made after start() do not reach the built info.
     */
    private DownloadInfo.Builder infoBuilder = new DownloadInfo.Builder();
    /**
     * The three listener arrays are keyed by an int hash, which is listener.hashCode() when added
     * through addMainListener or addNotificationListener, otherwise the caller's key; each array
     * is also its own lock.
     */
    private final SparseArray<DownloadEventListener> mainListeners = new SparseArray<>();
    private final SparseArray<DownloadEventListener> subListeners = new SparseArray<>();
    private final SparseArray<DownloadEventListener> notificationListeners = new SparseArray<>();
    /**
     * Null until start() builds it or the DownloadInfo constructor supplies it; getTaskId,
     * isDownloading and canShowNotification fall back to 0 or false while it is null.
     */
    private DownloadInfo downloadInfo;
    /**
     * 0 until computeTaskHash finds a main or sub listener.
     */
    private int taskHash;
    private ByteWaitCalculator retryPolicy;
    private DownloadConfigProvider errorHandler;
    private DownloadResultHolder monitor;
    private StatusListener statusListener;
    private RangeLengthProvider connectionFactory;
    private DownloadConfig downloadConfig;
    private DownloadSettings pauseHandler;

    /**
     * Registers every non-null listener of the given type with DownloadPrefsHolder under the
     * current task id, passing false as the last flag. The array lock is held for the whole loop
     * so a concurrent put or remove cannot shift indices mid-iteration. Called here only with MAIN
     * and SUB, which always map to an array.
     */
    private void dispatchToListeners(final ListenerType type) {

        final SparseArray<DownloadEventListener> listeners = getListenerArray(type);

        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                int hashCode = listeners.keyAt(i);
                DownloadEventListener listener = listeners.get(hashCode);
                if (listener != null) {
                    DownloadPrefsHolder.getInstance().addListener(getTaskId(), listener, type, false);
                }
            }
        }
    }

    /**
     * Puts every entry of from into to, overwriting equal keys and copying null values as they
     * are; does nothing if either array is null. It takes no lock itself, so callers hold the lock
     * of to.
     */
    private void copyAll(SparseArray<DownloadEventListener> from, SparseArray<DownloadEventListener> to) {
        if (from == null || to == null)
            return;
        final int size = from.size();
        int key;
        for (int i = 0; i < size; i++) {
            key = from.keyAt(i);
            to.put(key, from.get(key));
        }
    }

    /**
     * Clears target, then copies only non-null values, so a source {3:A, 7:null} leaves target as
     * {3:A}; an empty source leaves target empty. The source is read without locking it.
     */
    private void replaceAll(SparseArray<DownloadEventListener> target,
                            SparseArray<DownloadEventListener> source) {
        target.clear();
        int key;
        DownloadEventListener value;
        for (int i = 0; i < source.size(); i++) {
            key = source.keyAt(i);
            value = source.get(key);
            if (value != null)
                target.put(key, value);
        }
    }

    // when a speed limit is set, use a wait calculator that always returns 1
    private void applyDefaultRetry() {
        // Needs downloadInfo to be built first, which start() ensures. When the limit is 0 or
        // less, the policy the caller set (possibly null) stays; when positive, it replaces any
        // policy given to setRetryPolicy.
        if (downloadInfo.getSpeedLimit() > 0) {
            setRetryPolicy(new ByteWaitCalculator() {
                @Override
                public int getWaitTime(long byteLastPeriod) {
                    return 1;
                }
            });
        }
    }

    /**
     * Removes from target every key that appears in keys; the values in keys are ignored.
     */
    private void removeAllKeys(SparseArray<DownloadEventListener> target, SparseArray<DownloadEventListener> keys) {
        if (target == null || keys == null)
            return;
        final int size = keys.size();
        for (int i = 0; i < size; i++) {
            target.remove(keys.keyAt(i));
        }
    }

    /**
     * Takes raw strings; setExtraHeaders and headers take HttpHeader objects instead.
     */
    public DownloadTaskBuilder setHeaders(List<String> headers) {
        infoBuilder.setHeaders(headers);
        return this;
    }

    /**
     * Null and already-present listeners (by equals, via contains) are ignored, so adding the same
     * listener twice keeps one entry.
     */
    public DownloadTaskBuilder addListener(TaskListener listener) {
        synchronized (taskListeners) {
            if (listener == null || taskListeners.contains(listener))
                return this;
            taskListeners.add(listener);
        }
        return this;
    }

    /**
     * With sep true the listener also becomes the type's entry in listenerByType and its key is
     * mapped to the type; with sep false only the array changes, so removeListener with sep false
     * later finds no type for that key. A type with no array updates only the map, and only when
     * sep is true.
     */
    public void putListener(int hashCode,
                            DownloadEventListener listener,
                            ListenerType type,
                            boolean sep) {
        if (listener == null) {
            return;
        }

        if (sep && listenerByType != null) {
            listenerByType.put(type, listener);
            synchronized (typeByTaskId) {
                typeByTaskId.put(hashCode, type);
            }
        }
        SparseArray<DownloadEventListener> listeners = getListenerArray(type);
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            listeners.put(hashCode, listener);
        }
    }

    /**
     * Used when an identical task is already running: the listeners are attached to it instead of
     * starting a new download. Only MAIN and SUB listeners are registered, under getTaskId(),
     * which is 0 if downloadInfo was never set, so a built or supplied info is expected first. The
     * 1003 BaseException is then reported through ErrorReporter with the error handler and current
     * info.
     */
    public void attachToRunningTask() {
        ForegroundServiceHelper.log("DownloadTask", "same task just tryDownloading, so add listener in last task instead of tryDownload");

        DownloadInfo info = this.downloadInfo;
        // Sets the flag only when it is not already true; a null info skips this step but the
        // listeners are still dispatched.
        if (info != null && !info.isAddListenerToSameTask()) {
            info.setAddListenerToSameTask(true);
        }
        dispatchToListeners(ListenerType.MAIN);
        dispatchToListeners(ListenerType.SUB);

        ErrorReporter.reportError(
                this.errorHandler,
                this.downloadInfo,
                new BaseException(1003, "has another same task, add Listener to old task"),
                0
        );
    }

    /**
     * Prefers the MAIN listener and falls back to SUB; with neither, the previous taskHash is
     * returned unchanged. Example: a main listener whose hashCode is 42 stores and returns 42, and
     * if both listeners are later removed the call still returns 42.
     */
    public synchronized int computeTaskHash() {
        DownloadEventListener listener = getListenerByType(ListenerType.MAIN);
        if (listener == null) {
            listener = getListenerByType(ListenerType.SUB);
        }
        if (listener != null) {
            this.taskHash = listener.hashCode();
        }
        return taskHash;
    }

    public DownloadTaskBuilder setPreferResume(boolean preferResume) {
        this.infoBuilder.setPreferResume(preferResume);
        return this;
    }

    public DownloadTaskBuilder setPriority(int priority) {
        this.infoBuilder.setPriority(priority);
        return this;
    }

    /**
     * False before start() or the DownloadInfo constructor sets an info.
     */
    public boolean isDownloading() {
        return downloadInfo != null && downloadInfo.isDownloading();
    }

    public DownloadTaskBuilder setDownloadConfig(DownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
        return this;
    }

    public DownloadTaskBuilder setRetryPolicy(ByteWaitCalculator retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * Per-type map entries from build fill only types this builder lacks, so existing entries win;
     * in the arrays the opposite holds, and build's value wins on equal keys. Example: main {1:A,
     * 2:B} merged with build's {2:C, 5:D} gives {1:A, 2:C, 5:D}. typeByTaskId is not merged, and
     * build's arrays are read without holding build's locks.
     */
    public void mergeFrom(DownloadTaskBuilder build) {
        for (Map.Entry<ListenerType, DownloadEventListener> of : build.listenerByType.entrySet()) {
            if (of == null || listenerByType.containsKey(of.getKey())) {
                continue;
            }
            listenerByType.put(of.getKey(), of.getValue());
        }

        try {
            // Empty arrays in build are skipped, leaving this builder's array untouched.
            if (build.mainListeners.size() != 0) {
                synchronized (mainListeners) {
                    removeAllKeys(mainListeners, build.mainListeners);
                    copyAll(build.mainListeners, mainListeners);
                }
            }
            if (build.subListeners.size() != 0) {
                synchronized (subListeners) {
                    removeAllKeys(subListeners, build.subListeners);
                    copyAll(build.subListeners, subListeners);
                }
            }
            if (build.notificationListeners.size() != 0) {
                synchronized (notificationListeners) {
                    removeAllKeys(notificationListeners, build.notificationListeners);
                    copyAll(build.notificationListeners, notificationListeners);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public DownloadTaskBuilder setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public DownloadTaskBuilder setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Each call builds a fresh DownloadInfo from infoBuilder and looks it up by id in
     * DownloadProvider2. A new task is prepared and reported once; an existing one has the stored
     * state merged in through updateFrom. Returns the task id.
     */
    public int start() {
        downloadInfo = infoBuilder.build();

        DownloadInfo downloadInfo1 = DownloadProvider2.getInstance().getDownloadInfo(downloadInfo.getId());
        if (downloadInfo1 == null) {
            downloadInfo.prepareNew();
            ErrorReporter.reportTask(this, null, 0);
        } else {
            downloadInfo.updateFrom(downloadInfo1);
        }
        // Runs after the info exists because it reads its speed limit, and before enqueue so the
        // enqueued builder already carries the final retry policy.
        applyDefaultRetry();
        DownloadPrefsHolder.getInstance().enqueue(this);
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }

    public DownloadTaskBuilder setOverwrite(boolean overwrite) {
        infoBuilder.setOverwrite(overwrite);
        return this;
    }

    public DownloadTaskBuilder setExtras(JSONObject extraJson) {
        infoBuilder.setExtras(extraJson);
        return this;
    }

    public DownloadTaskBuilder setExtraHeaders(List<HttpHeader> extraHeaders) {
        infoBuilder.setExtraHeaders(extraHeaders);
        return this;
    }

    public DownloadTaskBuilder setMaxRetries(int maxRetries) {
        infoBuilder.setMaxRetries(maxRetries);
        return this;
    }

    public DownloadTaskBuilder setHttpConfig(HttpConfig httpConfig) {
        infoBuilder.setHttpConfig(httpConfig);
        return this;
    }

    public DownloadTaskBuilder setChunkSize(long chunkSize) {
        infoBuilder.setChunkSize(chunkSize);
        return this;
    }

    public DownloadTaskBuilder setTag(String tag) {
        infoBuilder.setTag(tag);
        return this;
    }

    public DownloadTaskBuilder setPauseHandler(DownloadSettings pauseHandler) {
        this.pauseHandler = pauseHandler;
        return this;
    }

    public DownloadTaskBuilder setRetryCodes(int[] retryCodes) {
        infoBuilder.setRetryCodes(retryCodes);
        return this;
    }

    public DownloadTaskBuilder setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public DownloadTaskBuilder setSingleThread(boolean b) {
        infoBuilder.setSingleThread(b);
        return this;
    }

    public ByteWaitCalculator getRetryPolicy() {
        return retryPolicy;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public int getTaskHash() {
        return taskHash;
    }

    /**
     * 0 before start() or the DownloadInfo constructor has supplied an info.
     */
    public int getTaskId() {
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Returns null for an index past the end; the index is expected to be 0 or more, since
     * ArrayList.get throws on a negative one.
     */
    public TaskListener getTaskListener(int index) {
        synchronized (taskListeners) {
            if (index < taskListeners.size())
                return taskListeners.get(index);
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; code iterating it should synchronize on it as addListener
     * does.
     */
    @NonNull
    public List<TaskListener> getTaskListeners() {
        return taskListeners;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * The index follows SparseArray key order, which is ascending, not insertion order: after
     * putting keys 9 then 3, index 0 is key 3. Returns null for a type with no array, a negative
     * index or one past the end.
     */
    public DownloadEventListener getListenerAt(ListenerType type, int index) {
        SparseArray<DownloadEventListener> listeners = getListenerArray(type);
        if (listeners == null || index < 0)
            return null;
        synchronized (listeners) {
            if (index < listeners.size())
                return listeners.get(listeners.keyAt(index));
        }
        return null;
    }

    /**
     * Returns the live array, or null for any type other than MAIN, SUB and NOTIFICATION; callers
     * should lock on the returned array before touching it.
     */
    public SparseArray<DownloadEventListener> getListenerArray(ListenerType type) {
        SparseArray<DownloadEventListener> listeners = null;

        if (type == ListenerType.MAIN) {
            listeners = mainListeners;
        } else if (type == ListenerType.SUB) {
            listeners = subListeners;
        } else if (type == ListenerType.NOTIFICATION) {
            listeners = notificationListeners;
        }

        return listeners;
    }

    /**
     * 0 for a type with no array.
     */
    public int countListeners(ListenerType type) {
        SparseArray<DownloadEventListener> listeners = getListenerArray(type);
        if (listeners == null) return 0;
        synchronized (listeners) {
            return listeners.size();
        }
    }

    public DownloadSettings getPauseHandler() {
        return this.pauseHandler;
    }

    public StatusListener getStatusListener() {
        return this.statusListener;
    }

    public DownloadResultHolder getMonitor() {
        return this.monitor;
    }

    public DownloadConfigProvider getErrorHandler() {
        return this.errorHandler;
    }

    public UrlProvider getUrlProvider() {
        return this.urlProvider;
    }

    public DownloadOptions getDownloadStatusHandler() {
        return downloadStatusHandler;
    }

    public RangeLengthProvider getConnectionFactory() {
        return this.connectionFactory;
    }

    public DownloadTaskBuilder setFlagC(boolean flagC) {
        infoBuilder.setFlagC(flagC);
        return this;
    }

    public DownloadTaskBuilder setFlagString(String flagString) {
        infoBuilder.setFlagString(flagString);
        return this;
    }

    public DownloadTaskBuilder setUrlProvider(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
        return this;
    }

    public boolean isAllowResume() {
        return allowResume;
    }

    public boolean isForceNew() {
        return forceNew;
    }

    /**
     * Keyed by listener.hashCode(), so a second listener with the same hashCode replaces the first
     * in the array.
     */
    public DownloadTaskBuilder addMainListener(DownloadEventListener listener) {
        if (listener == null) {
            return this;
        }
        putMainListener(listener.hashCode(), listener);
        return this;
    }

    /**
     * Unlike putListener with sep false, this always makes the listener the MAIN entry in
     * listenerByType and maps its key to MAIN; the last listener put wins.
     */
    public DownloadTaskBuilder putMainListener(int hashCode, DownloadEventListener listener) {
        if (listener != null) {
            synchronized (mainListeners) {
                mainListeners.put(hashCode, listener);
            }
            listenerByType.put(ListenerType.MAIN, listener);
            synchronized (typeByTaskId) {
                typeByTaskId.put(hashCode, ListenerType.MAIN);
            }
        }
        return this;
    }

    public DownloadTaskBuilder setFlagInt(int flagInt) {
        infoBuilder.setFlagInt(flagInt);
        return this;
    }

    public DownloadTaskBuilder setFlagStr2(String flagStr2) {
        infoBuilder.setFlagStr2(flagStr2);
        return this;
    }

    public DownloadTaskBuilder setFlagStr3(String flagStr3) {
        infoBuilder.setFlagStr3(flagStr3);
        return this;
    }

    public DownloadTaskBuilder setErrorHandler(DownloadConfigProvider errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public DownloadTaskBuilder setFlagInt2(int flagInt2) {
        infoBuilder.setFlagInt2(flagInt2);
        return this;
    }

    public DownloadTaskBuilder setFlagStr4(String flagStr4) {
        infoBuilder.setFlagStr4(flagStr4);
        return this;
    }

    public DownloadTaskBuilder setFlagStr5(String flagStr5) {
        infoBuilder.setFlagStr5(flagStr5);
        return this;
    }

    public DownloadTaskBuilder setFlagStr6(String flagStr6) {
        infoBuilder.setFlagStr6(flagStr6);
        return this;
    }

    /**
     * Each listener goes through addListener, so nulls and duplicates are skipped; a null or empty
     * list does nothing.
     */
    public DownloadTaskBuilder addListeners(List<TaskListener> listeners) {
        if (listeners != null && !listeners.isEmpty()) {
            for (TaskListener listener : listeners) {
                addListener(listener);
            }
        }
        return this;
    }

    public DownloadTaskBuilder setFlagStr7(String flagStr7) {
        infoBuilder.setFlagStr7(flagStr7);
        return this;
    }

    public DownloadTaskBuilder setFlagBool8(boolean flagBool8) {
        infoBuilder.setFlagBool8(flagBool8);
        return this;
    }

    public void setForceNew(boolean forceNew) {
        this.forceNew = forceNew;
    }

    /**
     * Replaces the whole array of one type with the non-null entries of listeners; the other
     * types, listenerByType and typeByTaskId stay as they were. A type with no array does nothing,
     * and any Throwable is printed and swallowed.
     */
    public void replaceListeners(SparseArray<DownloadEventListener> listeners, final ListenerType type) {
        if (listeners == null) {
            return;
        }
        try {
            if (type == ListenerType.MAIN) {
                synchronized (mainListeners) {
                    replaceAll(mainListeners, listeners);
                }
            } else if (type == ListenerType.SUB) {
                synchronized (subListeners) {
                    replaceAll(subListeners, listeners);
                }
            } else if (type == ListenerType.NOTIFICATION) {
                synchronized (notificationListeners) {
                    replaceAll(notificationListeners, listeners);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setMonitor(DownloadResultHolder monitor) {
        this.monitor = monitor;
    }

    public DownloadTaskBuilder setFlagBool9(boolean flagBool9) {
        infoBuilder.setFlagBool9(flagBool9);
        return this;
    }

    public DownloadTaskBuilder setFlagBool10(boolean flagBool10) {
        infoBuilder.setFlagBool10(flagBool10);
        return this;
    }

    public DownloadTaskBuilder setFlagLong(long flagLong) {
        infoBuilder.setFlagLong(flagLong);
        return this;
    }

    public DownloadTaskBuilder setFlagStr8(String flagStr8) {
        infoBuilder.setFlagStr8(flagStr8);
        return this;
    }

    /**
     * Same as putMainListener but for SUB: last one put becomes the SUB entry in listenerByType.
     */
    public DownloadTaskBuilder putSubListener(int hashCode, DownloadEventListener listener) {
        if (listener != null) {
            synchronized (subListeners) {
                subListeners.put(hashCode, listener);
            }
            listenerByType.put(ListenerType.SUB, listener);
            synchronized (typeByTaskId) {
                typeByTaskId.put(hashCode, ListenerType.SUB);
            }
        }
        return this;
    }

    public DownloadTaskBuilder setConnectionFactory(RangeLengthProvider factory) {
        connectionFactory = factory;
        return this;
    }

    /**
     * Null when no listener of that type has been stored or it has been removed.
     */
    public DownloadEventListener getListenerByType(ListenerType type) {
        return listenerByType.get(type);
    }

    /**
     * The info is usable at once, so getTaskId and isDownloading work without start(); infoBuilder
     * stays fresh, and a later start() replaces this info with a newly built one.
     */
    public DownloadTaskBuilder(DownloadInfo downloadInfo) {
        this();
        this.downloadInfo = downloadInfo;
    }

    public DownloadTaskBuilder(){

    }

    public DownloadTaskBuilder setFlagBool11(boolean flagBool11) {
        infoBuilder.setFlagBool11(flagBool11);
        return this;
    }

    public DownloadTaskBuilder setFlagBool12(boolean flagBool12) {
        infoBuilder.setFlagBool12(flagBool12);
        return this;
    }

    public DownloadTaskBuilder setFlagBool13(boolean flagBool13) {
        infoBuilder.setFlagBool13(flagBool13);
        return this;
    }

    public DownloadTaskBuilder setFlagBool14(boolean flagBool14) {
        infoBuilder.setFlagBool14(flagBool14);
        return this;
    }

    public DownloadTaskBuilder setMonitorChained(DownloadResultHolder monitor) {
        this.monitor = monitor;
        return this;
    }

    public DownloadTaskBuilder setDownloadStatusHandler(DownloadOptions downloadStatusHandler) {
        this.downloadStatusHandler = downloadStatusHandler;
        return this;
    }

    public DownloadTaskBuilder setFlagBool15(boolean flagBool15) {
        infoBuilder.setFlagBool15(flagBool15);
        return this;
    }

    public DownloadTaskBuilder setFlagStr9(String flagStr9) {
        infoBuilder.setFlagStr9(flagStr9);
        return this;
    }

    /**
     * With sep true the type's stored listener, if any, takes the place of the listener argument
     * and is removed from the map, then the first array slot holding that same instance is
     * removed. With sep false the array entry under hashCode is removed, and if that key was
     * mapped to a type that still has a map entry, both that entry and the key mapping are
     * cleared.
     */
    public void removeListener(int hashCode, DownloadEventListener listener, final ListenerType type, boolean sep) {
        SparseArray<DownloadEventListener> listeners = getListenerArray(type);
        if (listeners == null) {
            // A type with no array can still have a map entry, which is cleared only when sep is
            // true.
            if (sep && listenerByType.containsKey(type)) {
                listenerByType.remove(type);
            }
            return;
        }

        synchronized (listeners) {
            if (sep) {
                if (listenerByType.containsKey(type)) {
                    listener = listenerByType.get(type);
                    listenerByType.remove(type);
                }
                if (listener != null) {
                    // SparseArray.indexOfValue compares by reference, so an equal but different
                    // listener object is not found.
                    int key = listeners.indexOfValue(listener);
                    if (key >= 0 && key < listeners.size()) {
                        listeners.removeAt(key);
                    }
                }
            } else {
                listeners.remove(hashCode);
                synchronized (typeByTaskId) {
                    // The key mapping stays if the type has no map entry, because both removals
                    // sit inside this check.
                    ListenerType type1 = typeByTaskId.get(hashCode);
                    if (type1 != null && listenerByType.containsKey(type1)) {
                        listenerByType.remove(type1);
                        typeByTaskId.remove(hashCode);
                    }
                }
            }
        }
    }

    public DownloadTaskBuilder setFlagStr10(String flagStr10) {
        infoBuilder.setFlagStr10(flagStr10);
        return this;
    }

    public DownloadTaskBuilder setFlagBool16(boolean flagBool16) {
        infoBuilder.setFlagBool16(flagBool16);
        return this;
    }

    /**
     * Keyed by listener.hashCode(); null is ignored.
     */
    public DownloadTaskBuilder addNotificationListener(DownloadEventListener listener) {
        if (listener == null) {
            return this;
        }
        putNotificationListener(listener.hashCode(), listener);
        return this;
    }

    /**
     * Same as putMainListener but for NOTIFICATION: last one put becomes the NOTIFICATION entry in
     * listenerByType.
     */
    public DownloadTaskBuilder putNotificationListener(int hashCode, DownloadEventListener listener) {
        if (listener != null) {
            synchronized (notificationListeners) {
                notificationListeners.put(hashCode, listener);
            }
            listenerByType.put(ListenerType.NOTIFICATION, listener);
            synchronized (typeByTaskId) {
                typeByTaskId.put(hashCode, ListenerType.NOTIFICATION);
            }
        }
        return this;
    }

    public DownloadTaskBuilder setFlagBool17(boolean flagBool17) {
        infoBuilder.setFlagBool17(flagBool17);
        return this;
    }

    public DownloadTaskBuilder setFlagBool18(boolean flagBool18) {
        infoBuilder.setFlagBool18(flagBool18);
        return this;
    }

    public DownloadTaskBuilder setFlagInt3(int flagInt3) {
        infoBuilder.setFlagInt3(flagInt3);
        return this;
    }

    public DownloadTaskBuilder setFlagBool19(boolean flagBool19) {
        infoBuilder.setFlagBool19(flagBool19);
        return this;
    }

    /**
     * This and the following builder-style setters forward to infoBuilder and take effect only at
     * the next start().
     */
    public DownloadTaskBuilder url(String url) {
        infoBuilder.url(url);
        return this;
    }

    public DownloadTaskBuilder name(String name) {
        infoBuilder.name(name);
        return this;
    }

    public DownloadTaskBuilder title(String title) {
        infoBuilder.title(title);
        return this;
    }

    public DownloadTaskBuilder savePath(String savePath) {
        infoBuilder.savePath(savePath);
        return this;
    }

    public DownloadTaskBuilder mimeType(String mimeType) {
        infoBuilder.mimeType(mimeType);
        return this;
    }

    public DownloadTaskBuilder onlyWifi(boolean onlyWifi) {
        infoBuilder.onlyWifi(onlyWifi);
        return this;
    }

    public DownloadTaskBuilder showNotification(boolean showNotification) {
        infoBuilder.showNotification(showNotification);
        return this;
    }

    public DownloadTaskBuilder enqueueType(EnqueueType enqueueType) {
        infoBuilder.enqueueType(enqueueType);
        return this;
    }

    /**
     * Same effect as setExtraHeaders.
     */
    public DownloadTaskBuilder headers(List<HttpHeader> headers) {
        infoBuilder.setExtraHeaders(headers);
        return this;
    }

    public DownloadTaskBuilder extra(String extra) {
        infoBuilder.extra(extra);
        return this;
    }

    /**
     * Same effect as setMaxRetries.
     */
    public DownloadTaskBuilder retryCount(int retryCount) {
        infoBuilder.setMaxRetries(retryCount);
        return this;
    }

    /**
     * These aliases forward to the matching setter and return its result, so chaining keeps
     * working.
     */
    public DownloadTaskBuilder progressCallback(ProgressCallback progressCallback) {
        return setProgressCallback(progressCallback);
    }

    public DownloadTaskBuilder downloadResultHolder(DownloadResultHolder holder) {
        return setMonitorChained(holder);
    }

    public DownloadTaskBuilder notificationEventListener(DownloadEventListener listener) {
        return addNotificationListener(listener);
    }

    /** Options of the app-download front end the engine keeps with the task but doesn't act on. */
    private final Map<String, Object> taskOptions = new HashMap<>();

    /**
     * Null for a name never set; values come back boxed as stored (Integer, Long, Boolean, String,
     * arrays or objects), so callers cast.
     */
    public Object getTaskOption(String name) {
        return taskOptions.get(name);
    }

    /**
     * Same as setOverwrite.
     */
    public DownloadTaskBuilder force(boolean force) {
        return setOverwrite(force);
    }

    /**
     * Same as setPreferResume.
     */
    public DownloadTaskBuilder autoResume(boolean autoResume) {
        return setPreferResume(autoResume);
    }

    public DownloadTaskBuilder monitorListener(DownloadConfigProvider monitorListener) {
        return setErrorHandler(monitorListener);
    }

    /**
     * A null handler leaves the list unchanged and still returns this.
     */
    public DownloadTaskBuilder downloadCompleteHandler(TaskListener downloadCompleteHandler) {
        return downloadCompleteHandler == null ? this : addListener(downloadCompleteHandler);
    }

    /**
     * Each option is stored under its method name, and a later call overwrites the earlier value;
     * none of these reach infoBuilder.
     */
    public DownloadTaskBuilder backupUrlRetryCount(int backupUrlRetryCount) {
        taskOptions.put("backupUrlRetryCount", backupUrlRetryCount);
        return this;
    }

    public DownloadTaskBuilder needIndependentProcess(boolean needIndependentProcess) {
        taskOptions.put("needIndependentProcess", needIndependentProcess);
        return this;
    }

    public DownloadTaskBuilder headConnectionAvailable(boolean headConnectionAvailable) {
        taskOptions.put("headConnectionAvailable", headConnectionAvailable);
        return this;
    }

    public DownloadTaskBuilder retryDelay(String retryDelay) {
        taskOptions.put("retryDelay", retryDelay);
        return this;
    }

    public DownloadTaskBuilder needHttpsToHttpRetry(boolean needHttpsToHttpRetry) {
        taskOptions.put("needHttpsToHttpRetry", needHttpsToHttpRetry);
        return this;
    }

    public DownloadTaskBuilder packageName(String packageName) {
        taskOptions.put("packageName", packageName);
        return this;
    }

    public DownloadTaskBuilder md5(String md5) {
        taskOptions.put("md5", md5);
        return this;
    }

    public DownloadTaskBuilder expectFileLength(long expectFileLength) {
        taskOptions.put("expectFileLength", expectFileLength);
        return this;
    }

    public DownloadTaskBuilder needRetryDelay(boolean needRetryDelay) {
        taskOptions.put("needRetryDelay", needRetryDelay);
        return this;
    }

    public DownloadTaskBuilder needReuseFirstConnection(boolean needReuseFirstConnection) {
        taskOptions.put("needReuseFirstConnection", needReuseFirstConnection);
        return this;
    }

    public DownloadTaskBuilder chunkStrategy(ChunkStrategy chunkStrategy) {
        taskOptions.put("chunkStrategy", chunkStrategy);
        return this;
    }

    public DownloadTaskBuilder iconUrl(String iconUrl) {
        taskOptions.put("iconUrl", iconUrl);
        return this;
    }

    public DownloadTaskBuilder ignoreDataVerify(boolean ignoreDataVerify) {
        taskOptions.put("ignoreDataVerify", ignoreDataVerify);
        return this;
    }

    public DownloadTaskBuilder addListenerToSameTask(boolean addListenerToSameTask) {
        taskOptions.put("addListenerToSameTask", addListenerToSameTask);
        return this;
    }

    public DownloadTaskBuilder needSdkMonitor(boolean needSdkMonitor) {
        taskOptions.put("needSdkMonitor", needSdkMonitor);
        return this;
    }

    public DownloadTaskBuilder monitorScene(String monitorScene) {
        taskOptions.put("monitorScene", monitorScene);
        return this;
    }

    public DownloadTaskBuilder extraMonitorStatus(int[] extraMonitorStatus) {
        taskOptions.put("extraMonitorStatus", extraMonitorStatus);
        return this;
    }

    public DownloadTaskBuilder needPostProgress(boolean needPostProgress) {
        taskOptions.put("needPostProgress", needPostProgress);
        return this;
    }

    public DownloadTaskBuilder minProgressTimeMsInterval(int minProgressTimeMsInterval) {
        taskOptions.put("minProgressTimeMsInterval", minProgressTimeMsInterval);
        return this;
    }

    public DownloadTaskBuilder maxProgressCount(int maxProgressCount) {
        taskOptions.put("maxProgressCount", maxProgressCount);
        return this;
    }

    public DownloadTaskBuilder fileUriProvider(Object fileUriProvider) {
        taskOptions.put("fileUriProvider", fileUriProvider);
        return this;
    }

    public DownloadTaskBuilder throttleNetSpeed(long throttleNetSpeed) {
        taskOptions.put("throttleNetSpeed", throttleNetSpeed);
        return this;
    }

    public DownloadTaskBuilder forbiddenHandler(Object forbiddenHandler) {
        taskOptions.put("forbiddenHandler", forbiddenHandler);
        return this;
    }

    public DownloadTaskBuilder diskSpaceHandler(Object diskSpaceHandler) {
        taskOptions.put("diskSpaceHandler", diskSpaceHandler);
        return this;
    }

    /**
     * The only option also passed into infoBuilder, as JSON text; null stores null in both places.
     */
    public DownloadTaskBuilder downloadSettings(JSONObject downloadSettings) {
        taskOptions.put("downloadSettings", downloadSettings);
        infoBuilder.setDownloadSettingString(downloadSettings == null ? null : downloadSettings.toString());
        return this;
    }

    public DownloadTaskBuilder notificationParams(JSONObject notificationParams) {
        taskOptions.put("notificationParams", notificationParams);
        return this;
    }

    public DownloadTaskBuilder distinctDirectory(boolean distinctDirectory) {
        taskOptions.put("distinctDirectory", distinctDirectory);
        return this;
    }

    public DownloadTaskBuilder autoInstall(boolean autoInstall) {
        taskOptions.put("autoInstall", autoInstall);
        return this;
    }

    public DownloadTaskBuilder chunkAdjustCalculator(Object chunkAdjustCalculator) {
        taskOptions.put("chunkAdjustCalculator", chunkAdjustCalculator);
        return this;
    }

    public DownloadTaskBuilder chunkCalculator(Object chunkCalculator) {
        taskOptions.put("chunkCalculator", chunkCalculator);
        return this;
    }

    public DownloadTaskBuilder needDefaultHttpServiceBackup(boolean needDefaultHttpServiceBackup) {
        taskOptions.put("needDefaultHttpServiceBackup", needDefaultHttpServiceBackup);
        return this;
    }

    public DownloadTaskBuilder savePathRedirected(boolean savePathRedirected) {
        taskOptions.put("savePathRedirected", savePathRedirected);
        return this;
    }

    public DownloadTaskBuilder backupUrls(List<String> backupUrls) {
        taskOptions.put("backupUrls", backupUrls);
        return this;
    }

    /**
     * Same as getTaskId, so 0 before an info exists.
     */
    public int getDownloadId() {
        return getTaskId();
    }

    /**
     * Same live array as getListenerArray, null for types with no array.
     */
    public SparseArray<DownloadEventListener> getListeners(ListenerType type) {
        return getListenerArray(type);
    }

    public boolean canShowNotification() {
        return downloadInfo != null && downloadInfo.canShowNotification();
    }

    public DownloadConfigProvider getMonitorDepend() {
        return getErrorHandler();
    }

    /**
     * Returns the stored value without recomputing; call computeListenerHashCode to refresh it
     * from the current listeners.
     */
    public int getListenerHashCode() {
        return getTaskHash();
    }

    public int computeListenerHashCode() {
        return computeTaskHash();
    }

    /**
     * Overload that delegates to putListener; unlike addListener(TaskListener) it returns nothing.
     */
    public void addListener(int hashCode, DownloadEventListener listener, ListenerType type, boolean sep) {
        putListener(hashCode, listener, type, sep);
    }

    /**
     * Same field as setMonitor and setMonitorChained; the last one called wins.
     */
    public void setResultHolder(DownloadResultHolder holder) {
        setMonitor(holder);
    }

    public DownloadResultHolder getResultHolder() {
        return getMonitor();
    }

    public DownloadOptions getDownloadOptions() {
        return getDownloadStatusHandler();
    }

    public boolean isAutoSetHashCode() {
        return autoSetHashCode;
    }

    /**
     * Only stored here; nothing in this class reads it besides isAutoSetHashCode.
     */
    public DownloadTaskBuilder setAutoSetHashCode(boolean autoSetHashCode) {
        this.autoSetHashCode = autoSetHashCode;
        return this;
    }

    public DownloadDepend getDownloadDepend() {
        return downloadDepend;
    }

    public DownloadTaskBuilder setDownloadDepend(DownloadDepend downloadDepend) {
        this.downloadDepend = downloadDepend;
        return this;
    }
}
