/*
 * Queues and throttles app-install launches for downloads. requestInstall either launches an
 * install through InstallLauncher at once or, when the app is in the background and the permission
 * check fails, queues the download id. processQueue drains queued ids one at a time. It runs on
 * return to the foreground (throttled by a configurable interval), after a timeout on API levels
 * below 29, when a download becomes ready, and 20 seconds after each launch. The queue, the
 * installing flag and the last install and resume times live in one lazily built singleton, and
 * handler work runs on the main looper.
 */
package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import app.download.sdk.settings.store.provider.SettingsProvider;
import download.sdk.base.core.common.app.ForegroundMonitor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

public class InstallQueueManager {

    /**
     * Download ids waiting for an install; poll, offer and trimming happen inside blocks
     * synchronized on this queue.
     */
    private final Queue<Integer> pendingQueue = new ArrayDeque<>();
    /**
     * Set when InstallLauncher returns 1 and cleared only when processQueue finds the queue empty;
     * while set, requests below API 29 are queued instead of launched.
     */
    private boolean installing = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private long lastInstallTime;
    private long lastResumeTime;
    private Runnable processQueueTask = new Runnable() {
        @Override
        public void run() {
            processQueue();
        }
    };

    private InstallQueueManager() {
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.Listener() {
            @Override
            public void onForeground() {
                if (pendingQueue.isEmpty()) {
                    return;
                }
                // Example: with the default 120000 ms, if the last drain on resume was 30000 ms
                // ago, processQueue is posted 90000 ms later instead of running now.
                long interval = SettingsProvider.getInstance().getLong("install_on_resume_install_interval", 120000);
                long now = System.currentTimeMillis();
                if (now - lastResumeTime < interval) {
                    // hasCallbacks is API 29; below it the pending run (due at the same time) is replaced.
                    if (Build.VERSION.SDK_INT < 29) {
                        handler.removeCallbacks(processQueueTask);
                    }
                    if (Build.VERSION.SDK_INT < 29 || !handler.hasCallbacks(processQueueTask)) {
                        handler.postDelayed(processQueueTask, interval - (now - lastResumeTime));
                    }
                    return;
                }
                // Updated only when a drain actually runs here, so the throttle window counts from
                // the last real drain on resume.
                lastResumeTime = System.currentTimeMillis();
                processQueue();
            }

            @Override
            public void onBackground() {

            }
        });
    }

    public static InstallQueueManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private int doInstall(Context context, final int downloadId, final boolean isFromRetryService) {
        int installResult = InstallLauncher.install(context, downloadId, isFromRetryService);
        if (installResult == 1) {
            installing = true;
        }
        lastInstallTime = System.currentTimeMillis();
        return installResult;
    }

    private void processQueue() {
        // On API 29 and above the queue drains only in the foreground; the id stays queued until
        // the next onForeground.
        if (Build.VERSION.SDK_INT >= 29 && !ForegroundMonitor.getInstance().isForeground()) {
            return;
        }
        final Integer downloadIdInteger;
        synchronized (pendingQueue) {
            downloadIdInteger = pendingQueue.poll();
        }
        // Drops any scheduled drain; a new one is posted 20000 ms after a launch, so the queue
        // advances about one id per 20 s unless another trigger comes first.
        handler.removeCallbacks(processQueueTask);
        if (downloadIdInteger != null) {
            final Context context = DownloadProvider2.getContext();

            // doInstall runs on the main thread; calls from other threads are posted to it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doInstall(context, downloadIdInteger, false);
                    }
                });
            } else {
                doInstall(context, downloadIdInteger, false);
            }

            handler.postDelayed(processQueueTask, 20000);
        } else {
            // An empty queue ends the chain of delayed drains and clears the installing flag.
            installing = false;
        }
    }

    private boolean isRecentlyInstalled() {
        // True within 1000 ms of the last launch attempt, whatever that attempt returned.
        return System.currentTimeMillis() - lastInstallTime < 1000;
    }

    public JumpUnknownSourceActivity takeActivity() {
        // Hands out the stored activity at most once, because the reference is cleared after
        // reading; null if it was never set or was collected.
        JumpUnknownSourceActivity activity = pendingActivity == null ? null : pendingActivity.get();
        pendingActivity = null;
        return activity;
    }

    private SoftReference<JumpUnknownSourceActivity> pendingActivity;

    /**
     * 直接尝试 安装一个 不满足条件会丢进队列中等待
     *
     * @return {@link com.ss.android.socialbase.appdownloader.InstallLauncher#install(Context, int, boolean)}
     */
    public int requestInstall(final Context context, final int downloadId, final boolean isFromRetryService) {
        final int ret;

        if (isFromRetryService) {
            // Requests from the retry service skip every check and never enter the queue.
            ret = doInstall(context, downloadId, isFromRetryService);
        } else if (isRecentlyInstalled()) {
            // A request within a second of the previous launch is retried after 1000 ms through
            // the full decision chain, and the caller gets 1 now.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInstall(context, downloadId, isFromRetryService);
                }
            }, 1000);
            ret = 1;
        } else if (ForegroundMonitor.getInstance().isForeground()) {
            ForegroundServiceHelper.logEvent("leaves", "on Foreground");
            ret = doInstall(context, downloadId, isFromRetryService);
        } else if (PermissionChecker.hasPermission()) {
            ret = doInstall(context, downloadId, isFromRetryService);
        } else if (pendingQueue.isEmpty() && !installing && Build.VERSION.SDK_INT < 29) {
            ret = doInstall(context, downloadId, isFromRetryService);
        } else {
            int queueSize = SettingsProvider.getInstance().getInt("install_queue_size", 3);
            //队列满的时候,删除旧任务
            synchronized (pendingQueue) {
                // Trims the oldest ids before offering; with the default 3, a queue of 5 drops to
                // 3, then the new id makes 4, so the queue can hold queueSize plus one.
                while (pendingQueue.size() > queueSize) {
                    pendingQueue.poll();
                }
            }

            // Below API 29 each queued request restarts the timeout, read per download with a
            // 20000 ms default.
            if (Build.VERSION.SDK_INT < 29) {
                handler.removeCallbacks(processQueueTask);
                long timeout = SettingsProvider.getInstanceForId(downloadId).getLong("install_queue_timeout", 20000);
                handler.postDelayed(processQueueTask, timeout);
            }

            synchronized (pendingQueue) {
                // A duplicate id is ignored and keeps its original place.
                if (!pendingQueue.contains(downloadId)) {
                    pendingQueue.offer(downloadId);
                }
            }
            // Queued requests report 1, the value doInstall treats as launched.
            ret = 1;
        }

        return ret;
    }

    public void setPendingActivity(JumpUnknownSourceActivity activity) {
        pendingActivity = new SoftReference<>(activity);
    }

    void onDownloadReady(DownloadInfo downloadInfo, String cause) {
        // A null info or an empty cause is ignored; otherwise one queued id is drained.
        if (downloadInfo == null || TextUtils.isEmpty(cause)) {
            return;
        }

        processQueue();
    }

    private static class SingletonHolder {
        /**
         * Built on first getInstance call, so the foreground listener is registered once.
         */
        private static final InstallQueueManager INSTANCE = new InstallQueueManager();
    }
}
