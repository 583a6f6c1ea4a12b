package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Posts and cancels the download notifications DownloadNotificationManager sends it.
 */
public class DownloadNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int id = intent.getIntExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", 0);
            if (manager != null && id != 0) {
                if ("android.ss.intent.action.DOWNLOAD_NOTIFICATION_NOTIFY".equals(intent.getAction())) {
                    Notification notification = intent.getParcelableExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA");
                    if (notification != null) {
                        manager.notify(id, notification);
                    }
                } else if ("android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL".equals(intent.getAction())) {
                    manager.cancel(id);
                }
            }
        }
        return START_NOT_STICKY;
    }
}
