package com.ss.android.socialbase.appdownloader.notification;

import com.ss.android.socialbase.downloader.notification.DownloadNotification;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import org.json.JSONObject;

/**
 * Shows a task's notification as soon as the task is added, before its first progress.
 */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void showNotification(int downloadId, JSONObject notificationParams) {
        DownloadNotification notification = DownloadNotificationManager.getInstance().getNotification(downloadId);
        if (notification != null) {
            notification.updateStatus(1, null, false);
        }
    }
}
