/*
 * Keeps download tasks keyed by a request's unique code and sends download events to registered
 * listeners. startTask binds a request to a task: the task already running under that code, a task
 * reused from the idle pool, or a new DownloadTaskImpl. releaseTask moves a released task back
 * into the pool, and idle tasks inactive for more than five minutes are pruned at most once every
 * five minutes. Events are posted to the main thread and reach listeners held either directly or
 * through a SoftReference. Nested confirm callbacks form a chain: the first attaches a registered
 * model's extra to the download info, and the second may run a delegate step and a guide dialog
 * before continuing.
 */
package app.download.task;

import app.download.core.api.base.config.ConfigExtra;
import app.download.core.api.base.config.ConfigListener;
import app.download.sdk.core.common.callback.DownloadListener;
import app.download.sdk.core.common.info.AppInfo;
import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.task.runner.DownloadTask;
import app.download.core.task.runner.DownloadTaskImpl;

import adsdk.download.core.event.model.DownloadModelHolder;
import adsdk.download.core.event.model.DownloadModelStore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.guide.install.InstallGuideListener;
import com.ss.android.socialbase.appdownloader.ContinueCallback;
import com.ss.android.socialbase.appdownloader.DownloadConfirmCallback;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile DownloadTaskManager sInstance;

    /**
     * Holds DownloadListener objects or SoftReference wrappers around them, depending on the
     * setting when each was added. Copy-on-write lets dispatch iterate a snapshot while listeners
     * are added or removed.
     */
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    /**
     * Tasks released by their owner and waiting for reuse. Release appends to the end and reuse
     * takes index 0, so the oldest idle task is reused first.
     */
    private final List<DownloadTask> idleTasks = new CopyOnWriteArrayList<>();
    /**
     * One task per unique code. A later put with the same code replaces the earlier entry.
     */
    private final Map<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();

    /**
     * Milliseconds of the last cleanup pass. It starts at 0, so the first cleanupIfDue call always
     * passes the five-minute check.
     */
    private long lastCleanTime;
    /**
     * Bound to the main looper, so every dispatch runs listener callbacks on the main thread
     * whatever thread called it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadTaskManager() {

    }

    public static DownloadTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskManager();
                }
            }
        }
        return sInstance;
    }

    //====================================task重用====================================//
    private synchronized void startOrReuseTask(Context context, int mClickType,
                                               AppInfo appInfo, RequestInfo requestInfo) {
        // Falls back to a fresh task when the pool is empty, so the method works even if called
        // without the caller's own emptiness check.
        if (idleTasks.size() <= 0) {
            startNewTask(context, mClickType, appInfo, requestInfo);
            return;
        }

        //重用可用任务
        DownloadTask downloadTask = idleTasks.remove(0);
        downloadTask.withContext(context)
                .withAppInfo(mClickType, appInfo)
                .withRequestInfo(requestInfo)
                .bind();

        // The task is registered under the request's unique code so that getTask, configureTask,
        // setTaskOption and releaseTask can find it.
        runningTasks.put(requestInfo.getUniqueCode(), downloadTask);
    }

    //====================================create====================================//
    private void startNewTask(Context context, int mClickType, AppInfo appInfo, RequestInfo requestInfo) {
        // The unique code is the map key, so without a request nothing is created or registered.
        if (requestInfo == null) {
            return;
        }

        // All inputs are set before bind, which is always the last step.
        DownloadTask downloadTask = new DownloadTaskImpl();
        downloadTask.withContext(context);
        downloadTask.withAppInfo(mClickType, appInfo);
        downloadTask.withRequestInfo(requestInfo);
        downloadTask.bind();
        runningTasks.put(requestInfo.getUniqueCode(), downloadTask);
    }

    //====================================delete====================================//
    private void cleanupIfDue() {
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms. Calls within five minutes of the last pass return here, so
        // most release calls cost only one time comparison.
        if (now - lastCleanTime < 5 * 60 * 1000) {
            return;
        }
        // The timestamp moves forward even when the pool is empty and no pruning happens.
        lastCleanTime = now;
        if (!idleTasks.isEmpty()) {
            removeExpiredTasks();
        }
    }

    /**
     * Synchronized on the manager like startTask and startOrReuseTask, so a task cannot be reused
     * while this pass is destroying it.
     */
    private synchronized void removeExpiredTasks() {
        long now = System.currentTimeMillis();

        List<DownloadTask> expiredTasks = new ArrayList<>();
        for (DownloadTask task : idleTasks) {
            // A task that still reports itself active is kept, whatever its last active time.
            if (task.isActive()) {
                continue;
            }

            // Example: last active at 0 and now 301000 gives 301000 > 300000, so the task is
            // destroyed. At exactly 300000 it is kept.
            if (now - task.getLastActiveTime() > 5 * 60 * 1000) {
                task.destroy();
                expiredTasks.add(task);
            }
        }

        // Expired tasks are collected first and then removed in one call instead of inside the
        // loop.
        if (!expiredTasks.isEmpty()) {
            idleTasks.removeAll(expiredTasks);
        }
    }

    //====================================dispatch====================================//
    public void dispatchStart(DownloadInfo downloadInfo, String source) {
        // The runnable captures the arguments and runs later on the main thread, after this method
        // has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cleared SoftReference returns null, which fails the instanceof test, so its
                // listener is skipped; the wrapper is not removed here.
                for (Object obj : listeners) {
                    if (obj instanceof DownloadListener) {
                        ((DownloadListener) obj).onDownloadStart(downloadInfo, source);
                    } else if (obj instanceof SoftReference) {
                        if (((SoftReference) obj).get() instanceof DownloadListener) {
                            ((DownloadListener) ((SoftReference) obj).get()).onDownloadStart(downloadInfo, source);
                        }
                    }
                }
            }
        });
    }

    /**
     * Options and task info may be null and are forwarded to each listener as they are.
     */
    public void dispatchFinish(RequestInfo requestInfo, @Nullable DownloadOptions downloadOptions,
                               @Nullable TaskInfo taskInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object obj : listeners) {
                    if (obj instanceof DownloadListener) {
                        ((DownloadListener) obj).onDownloadFinish(requestInfo, downloadOptions, taskInfo);
                    } else if (obj instanceof SoftReference) {
                        if (((SoftReference) obj).get() instanceof DownloadListener) {
                            ((DownloadListener) ((SoftReference) obj).get()).onDownloadFinish(requestInfo, downloadOptions, taskInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same delivery rule as dispatchStart: direct listeners and live soft references only.
     */
    public void dispatchSuccess(DownloadInfo downloadInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object obj : listeners) {
                    if (obj instanceof DownloadListener) {
                        ((DownloadListener) obj).onDownloadSuccess(downloadInfo);
                    } else if (obj instanceof SoftReference) {
                        if (((SoftReference) obj).get() instanceof DownloadListener) {
                            ((DownloadListener) ((SoftReference) obj).get()).onDownloadSuccess(downloadInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * The same exception object is handed to every listener.
     */
    public void dispatchFailed(DownloadInfo downloadInfo, BaseException baseException, String source) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object obj : listeners) {
                    if (obj instanceof DownloadListener) {
                        ((DownloadListener) obj).onDownloadFailed(downloadInfo, baseException, source);
                    } else if (obj instanceof SoftReference) {
                        if (((SoftReference) obj).get() instanceof DownloadListener) {
                            ((DownloadListener) ((SoftReference) obj).get()).onDownloadFailed(downloadInfo, baseException, source);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posted like the other events, so listeners see events in the order the dispatch calls were
     * made.
     */
    public void dispatchPause(DownloadInfo downloadInfo, String source) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object obj : listeners) {
                    if (obj instanceof DownloadListener) {
                        ((DownloadListener) obj).onDownloadPause(downloadInfo, source);
                    } else if (obj instanceof SoftReference) {
                        if (((SoftReference) obj).get() instanceof DownloadListener) {
                            ((DownloadListener) ((SoftReference) obj).get()).onDownloadPause(downloadInfo, source);
                        }
                    }
                }
            }
        });
    }

    //====================================operated====================================//
    public DownloadTaskImpl getTask(String uniqueCode) {
        // Returns null for an empty code or when nothing is running. It also returns null when the
        // stored task is not a DownloadTaskImpl, because the return type is that concrete class.
        if (runningTasks == null
                || runningTasks.size() == 0
                || TextUtils.isEmpty(uniqueCode)) {
            return null;
        }
        DownloadTask downloadTask = runningTasks.get(uniqueCode);
        if (downloadTask instanceof DownloadTaskImpl) {
            return (DownloadTaskImpl) downloadTask;
        }
        return null;
    }

    /**
     * Chooses one of three ways: rebind the task already running under this code, reuse an idle
     * one, or create one. Example: two calls with the same code leave one task, and the second
     * call only rebinds it.
     */
    public synchronized void startTask(Context context, int mClickType, AppInfo appInfo, RequestInfo requestInfo) {
        // An empty code is rejected because it is the key for every lookup.
        if (requestInfo == null || TextUtils.isEmpty(requestInfo.getUniqueCode())) {
            return;
        }

        DownloadTask downloadTask = runningTasks.get(requestInfo.getUniqueCode());
        if (downloadTask != null) {
            downloadTask.withContext(context)
                    .withAppInfo(mClickType, appInfo)
                    .withRequestInfo(requestInfo)
                    .bind();
            return;
        }

        // startOrReuseTask is synchronized on the same monitor. Java locks are reentrant, so the
        // lock is held throughout.
        if (!idleTasks.isEmpty()) {
            startOrReuseTask(context, mClickType, appInfo, requestInfo);
            return;
        }

        startNewTask(context, mClickType, appInfo, requestInfo);
    }

    public void releaseTask(String uniqueCode, int mClickType) {
        if (TextUtils.isEmpty(uniqueCode)) {
            return;
        }

        DownloadTask downloadTask = runningTasks.get(uniqueCode);
        if (downloadTask == null) {
            return;
        }

        // The task's release result decides the move. On false the task stays registered as
        // running under its code.
        if (downloadTask.release(mClickType)) {
            // The task is added to the pool before it is removed from the running map, so for a
            // moment it is in both.
            idleTasks.add(downloadTask);
            runningTasks.remove(uniqueCode);
        }

        // Cleanup is only attempted when the code maps to a running task, whether or not that task
        // was released.
        cleanupIfDue();
    }

    public void configureTask(String uniqueCode, long mDownloadId, int mClickType, TaskInfo taskInfo, DownloadOptions downloadOptions) {
        // Same as the full form, with no config extra and no config listener.
        configureTaskFull(uniqueCode, mDownloadId, mClickType, taskInfo, downloadOptions, null, null);
    }

    public void configureTaskFull(String uniqueCode, long mDownloadId, int mClickType,
                                  TaskInfo taskInfo, DownloadOptions downloadOptions, ConfigExtra configExtra, ConfigListener configListener) {
        // Does nothing unless a task is running under the code, so it has effect only between
        // startTask and releaseTask for that code.
        if (TextUtils.isEmpty(uniqueCode)) {
            return;
        }

        DownloadTask downloadTask = runningTasks.get(uniqueCode);
        if (downloadTask == null) {
            return;
        }

        // Every setting is placed on the task first, and applyConfig runs last with the click
        // type.
        downloadTask.withDownloadId(mDownloadId)
                .withTaskInfo(taskInfo)
                .withDownloadOptions(downloadOptions)
                .withConfigExtra(configExtra)
                .withConfigListener(configListener)
                .applyConfig(mClickType);
    }

    public void addListener(DownloadListener downloadListener) {
        // A null listener is ignored. There is no duplicate check, so a listener added twice
        // receives each event twice.
        if (downloadListener == null) {
            return;
        }

        // The setting is read on every add, so the list can mix both forms. A soft-referenced
        // listener that nothing else holds can be collected, and it then gets no more events.
        if (SettingsProvider.getInstance().getBoolean("fix_listener_oom", false)) {
            listeners.add(new SoftReference<>(downloadListener));
        } else {
            listeners.add(downloadListener);
        }
    }

    /**
     * Drops the listener in either form it was added in.
     */
    public void removeListener(DownloadListener downloadListener) {
        // The loop walks a snapshot, so removing inside it does not disturb iteration. Every
        // matching entry, duplicates included, is removed.
        for (Object obj : listeners) {
            if (obj == downloadListener || obj instanceof SoftReference && ((SoftReference) obj).get() == downloadListener) {
                listeners.remove(obj);
            }
        }
    }

    /**
     * Ignored when no task is running under the code.
     */
    public void setTaskOption(String uniqueCode, boolean isPausedOnWifi) {
        if (TextUtils.isEmpty(uniqueCode)) {
            return;
        }

        DownloadTask downloadTask = runningTasks.get(uniqueCode);
        if (downloadTask == null) {
            return;
        }

        downloadTask.setOption(isPausedOnWifi);
    }

    /**
     * Gives callers the same main-thread handler that the dispatch methods post to.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * First chain handler. When a model is registered, its extra is passed to
     * downloadInfo.setExtra. A non-null onHandleFinish is always called, even for null info, so the
     * chain continues.
     */
    public static class InstallStatusHandler implements DownloadConfirmCallback {

        @Override
        public void onDownloadConfirm(DownloadInfo downloadInfo, ContinueCallback onHandleFinish) {
            if (downloadInfo != null) {
                DownloadModelHolder downloadModel = DownloadModelStore.getInstance().getModel(downloadInfo);
                if (downloadModel != null) {
                    downloadInfo.setExtra(downloadModel.getExtra());
                }
            }

            if (onHandleFinish != null) {
                onHandleFinish.onContinue();
            }
        }
    }

    /**
     * Second handler in the chain. It continues only when the guide flow reports its action, so if
     * that never happens the chain stops here.
     */
    public static class InstallGuideHandler implements DownloadConfirmCallback {

        @Override
        public void onDownloadConfirm(final DownloadInfo downloadInfo, final ContinueCallback onHandleFinish) {
            startInstall(downloadInfo, new InstallGuideListener() {
                @Override
                public void onGuideAction() {
                    onHandleFinish.onContinue();
                }
            });
        }

        /**
         * When a model is registered and DelegateCheck approves it, TTDelegateActivity.OooO0o0
         * runs first and checkAndInstall waits for its action. Otherwise checkAndInstall runs at
         * once.
         */
        public void startInstall(final DownloadInfo downloadInfo, @NonNull final InstallGuideListener onGuideActionCallback) {
            DownloadModelHolder downloadModel = DownloadModelStore.getInstance().getModel(downloadInfo);
            if (downloadModel != null && InstallHelper.DelegateCheck.shouldDelegate(downloadModel)) {
                TTDelegateActivity.OooO0o0(downloadModel, new InstallGuideListener() {
                    @Override
                    public void onGuideAction() {
                        checkAndInstall(downloadInfo, onGuideActionCallback);
                    }
                });
            } else {
                checkAndInstall(downloadInfo, onGuideActionCallback);
            }
        }

        private void checkAndInstall(DownloadInfo downloadInfo, @NonNull InstallGuideListener onGuideActionCallback) {
            // The model is looked up again and may be null here; it is passed to both settings
            // checks as is.
            DownloadModelHolder downloadModel = DownloadModelStore.getInstance().getModel(downloadInfo);
            boolean isEnableSdkGuide = InstallHelper.GuideSettings.isSdkGuideEnabled(downloadModel);
            boolean isInstallGuideEnable = InstallHelper.GuideSettings.isInstallGuideEnabled(downloadModel);

            // Without both guide switches on, continue directly
            if (!isEnableSdkGuide || !isInstallGuideEnable) {
                onGuideActionCallback.onGuideAction();
                return;
            }

            // The caller's callback runs only when the dialog reports a guide action.
            InstallHelper.GuideDialog.show(downloadModel, new InstallGuideListener() {
                @Override
                public void onGuideAction() {
                    onGuideActionCallback.onGuideAction();
                }
            });
        }
    }

    /**
     * Singleton chain whose order is set in the constructor: the status handler, then the guide
     * handler.
     */
    public static class InstallHandlerChain implements DownloadConfirmCallback {
        private static volatile InstallHandlerChain sInstance;
        /**
         * Filled only in the constructor.
         */
        private List<DownloadConfirmCallback> handlers = new ArrayList<>();

        public static InstallHandlerChain getInstance() {
            if (sInstance == null) {
                synchronized (InstallHandlerChain.class) {
                    if (sInstance == null) {
                        sInstance = new InstallHandlerChain();
                    }
                }
            }
            return sInstance;
        }

        private InstallHandlerChain() {
            handlers.add(new InstallStatusHandler());
            handlers.add(new InstallGuideHandler());
        }

        @Override
        public void onDownloadConfirm(DownloadInfo downloadInfo, ContinueCallback onHandleFinish) {
            // Null info or an empty chain continues at once, so the caller is not left waiting.
            if (downloadInfo == null || handlers.size() == 0) {
                if (onHandleFinish != null) {
                    onHandleFinish.onContinue();
                }
                return;
            }

            runHandlerChain(downloadInfo, 0, onHandleFinish);
        }

        /**
         * Each handler gets a continuation that runs the next index. Example with two handlers:
         * index 0 continues to 1, 1 continues to 2, and 2 equals size, so onHandleFinish fires. A
         * handler that never continues ends the chain without calling it.
         */
        private void runHandlerChain(DownloadInfo downloadInfo, int index, ContinueCallback onHandleFinish) {
            // A negative index is treated the same as the end of the chain.
            if (index == handlers.size() || index < 0) {
                if (onHandleFinish != null) {
                    onHandleFinish.onContinue();
                }
                return;
            }

            handlers.get(index).onDownloadConfirm(downloadInfo, new ContinueCallback() {
                @Override
                public void onContinue() {
                    runHandlerChain(downloadInfo, index + 1, onHandleFinish);
                }
            });
        }
    }
}
