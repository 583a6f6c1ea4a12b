/*
 * Process-wide registry and dispatcher for download notifications. A lazily created singleton
 * keeps DownloadNotification objects keyed by download id in a SparseArray guarded by its own
 * monitor. Show and cancel requests become Intents started on DownloadNotificationService, so the
 * service, not this class, posts to the system. Status-4 posts are rate-limited per download id.
 * Deleting a download first persists a visibility change through the DAO and then dismisses the
 * notification when the info qualifies.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadNotificationManager {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DownloadNotificationManager instance;
    private final SparseArray<DownloadNotification> notifications;
    private final Set<Integer> channelCreated = new HashSet<>();
    /**
     * Time in milliseconds of the last sent post for each download id, kept for status 4 only.
     */
    private final Map<Integer, Long> lastNotifyTimes = new HashMap<>();

    private DownloadNotificationManager() {
        notifications = new SparseArray<>();
    }

    public static DownloadNotificationManager getInstance() {
        if (DownloadNotificationManager.instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (DownloadNotificationManager.instance == null) {
                    DownloadNotificationManager.instance = new DownloadNotificationManager();
                }
            }
        }
        return DownloadNotificationManager.instance;
    }

    static boolean isNotifiableStatus(int downloadStatus) {
        // Only statuses 1 and 3 count as notifiable.
        return downloadStatus == 1
                || downloadStatus == 3;
    }

    static boolean isNotifiable(DownloadInfo downloadInfo) {
        // Both the isShowNotification() flag and a notifiable status are needed before the notification is
        // cancelled.
        return downloadInfo.isShowNotification() && isNotifiableStatus(downloadInfo.getNotificationVisibility());
    }

    public void cancelNotification(int id) {
        Context context = DownloadProvider2.getContext();

        // Without a context from DownloadProvider2 no Intent can be built, so the cancel is
        // dropped silently.
        if (context == null || id == 0) {
            return;
        }

        // Any Throwable from starting the service is printed and swallowed, so callers never see
        // it.
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction("android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL");
            intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", id);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void handleDownloadDelete(int downloadId) {
        DownloadInfo downloadInfo = DownloadStore.getStore(DownloadProvider2.getContext()).findInfoById(downloadId);
        if (downloadInfo == null) {
            return;
        }
        // Order matters: for infos with isShowNotification set, persistPausedStatus sets
        // visibility 3, a value isNotifiableStatus accepts, before cancelIfNotifiable checks it.
        persistPausedStatus(downloadInfo);
        cancelIfNotifiable(downloadInfo);
    }

    public void showNotification(int downloadId, int status, Notification notification) {
        Context context = DownloadProvider2.getContext();

        if (context == null || downloadId == 0 || notification == null) {
            return;
        }

        // Throttle repeated notifications for this status to one per second
        if (status == 4) {
            // Example: with a last post at 10000 ms, a new one at 10600 ms differs by 600 and is
            // dropped without updating the stored time, while one at 11200 ms is sent and
            // recorded. Math.abs also drops posts when the clock went back by less than a second.
            synchronized (lastNotifyTimes) {
                Long lastTime = lastNotifyTimes.get(downloadId);
                long now = System.currentTimeMillis();
                if (lastTime != null) {
                    long diff = now - lastTime;
                    if (Math.abs(diff) < 1000) {
                        return;
                    }
                }
                lastNotifyTimes.put(downloadId, now);
            }
        }

        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction("android.ss.intent.action.DOWNLOAD_NOTIFICATION_NOTIFY");
            intent.putExtra("DOWNLOAD_NOTIFICATION_EXTRA_STATUS", status);
            intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", downloadId);
            // The Notification travels as a Parcelable extra, so the service gets it together with
            // the status and id.
            intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA", notification);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void persistPausedStatus(DownloadInfo downloadInfo) {
        DownloadInfoDao downloadInfoDao = DownloadProvider2.getDownloadInfoDao();

        // Without a DAO the visibility is left unchanged as well, not only the database write.
        if (downloadInfoDao == null) {
            return;
        }
        // The write happens only when isShowNotification() holds. An SQLiteException is printed and ignored;
        // other exceptions reach the caller.
        if (downloadInfo.isShowNotification()) {
            downloadInfo.setNotificationVisibility(3);
            try {
                downloadInfoDao.insertOrUpdateInfo(downloadInfo);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    SparseArray<DownloadNotification> getNotifications() {
        // The lock is held only while returning, so callers that iterate over or change the
        // returned live array must synchronize on it themselves.
        synchronized (notifications) {
            return notifications;
        }
    }

    public void addNotification(DownloadNotification notification) {
        if (notification == null) {
            return;
        }

        synchronized (notifications) {
            // Replaces any earlier entry with the same id, and unlike the lookups this accepts id
            // 0.
            notifications.put(notification.getId(), notification);
        }
    }

    void cancelIfNotifiable(DownloadInfo downloadInfo) {
        if (isNotifiable(downloadInfo)) {
            dismissNotification(downloadInfo.getId());
        }
    }

    public DownloadNotification removeNotification(int downloadId) {
        if (downloadId == 0) {
            return null;
        }

        synchronized (notifications) {
            DownloadNotification notification = notifications.get(downloadId);

            // Logs only when an entry was actually removed; the removed object, or null, is
            // returned.
            if (notification != null) {
                notifications.remove(downloadId);
                ForegroundServiceHelper.log("removeNotificationId " + downloadId);
            }
            return notification;
        }
    }

    public DownloadNotification getNotification(int downloadId) {
        if (downloadId == 0) {
            return null;
        }

        synchronized (notifications) {
            return notifications.get(downloadId);
        }
    }

    public void dismissNotification(int id) {
        // Removes the registry entry first, then sends the cancel Intent through the same
        // singleton.
        removeNotification(id);

        if (id != 0) {
            getInstance().cancelNotification(id);
        }
    }
}
