package com.ss.android.socialbase.downloader.impls;

import app.download.core.engine.impl.util.DownloadChunkUtils;
import app.download.sdk.settings.store.provider.SettingsProvider;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Hands failed tasks to the app's retry scheduler, with a delay growing per attempt.
 */
public class DownloadDispatcher {
    private static final DownloadDispatcher instance = new DownloadDispatcher();
    private static volatile RetryCallback retryCallback;
    private final android.util.SparseIntArray retryCounts = new android.util.SparseIntArray();

    public interface RetryCallback {
        void onRetry(DownloadInfo info, long nextDelayMillis, boolean isWifi, int retryCount);
    }

    public static DownloadDispatcher getInstance() {
        return instance;
    }

    public static void setRetryCallback(RetryCallback callback) {
        retryCallback = callback;
    }

    /**
     * The n-th retry of a task waits n times the "retry_schedule" seconds setting; none is
     * scheduled without a callback.
     */
    public synchronized void scheduleRetry(DownloadInfo info) {
        RetryCallback callback = retryCallback;
        if (info == null || callback == null) {
            return;
        }
        int count = retryCounts.get(info.getId()) + 1;
        retryCounts.put(info.getId(), count);
        long delay = SettingsProvider.getSettings(info.getId()).getInt("retry_schedule", 0) * 1000L * count;
        callback.onRetry(info, delay, DownloadChunkUtils.isWifi(DownloadProvider2.getContext()), count);
    }

    /**
     * A task that reached its server starts its retry count again.
     */
    public synchronized void onTaskConnected() {
        retryCounts.clear();
    }
}
