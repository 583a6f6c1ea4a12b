package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dratetia.support.compat.notification.NotificationChannelHelper;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The notification of one download, fed as a NOTIFICATION listener of its task: a progress bar
 * while it runs, then done or failed, on the download channel.
 */
public class DownloadProgressNotification extends DownloadNotification implements DownloadEventListener {
    private final Context context;

    public DownloadProgressNotification(Context context, int id, String title) {
        super(id, title);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onStatusChanged(BaseException exception, boolean paused) {
        int status = getStatus();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelHelper.INSTANCE.ensureDownloadChannel(context))
                .setContentTitle(getTitle())
                .setWhen(getStartTime())
                .setOnlyAlertOnce(true);
        if (status == -3) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("Download complete")
                    .setAutoCancel(true);
        } else if (status == -1) {
            builder.setSmallIcon(android.R.drawable.stat_notify_error).setContentText("Download failed"
                    + (exception == null ? "" : " (" + exception.getErrorCode() + ")"));
        } else {
            long total = getTotalBytes();
            int percent = total > 0 ? (int) (getDownloadedBytes() * 100 / total) : 0;
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(status != -2)
                    .setContentText(status == -2 ? "Paused" : percent + "%")
                    .setProgress(100, percent, total <= 0);
        }
        incrementUpdateCount();
        notification = builder.build();
        postNotification(notification);
    }

    private void bytes(DownloadInfo info) {
        if (getId() == 0) {
            bindInfo(info);
        }
        setTotalBytes(info.getTotalBytes());
        setDownloadedBytes(info.getCurBytes());
    }

    @Override
    public void onInfoChanged(DownloadInfo info) {
        bytes(info);
        updateStatusWithForce(info.getStatus(), null, false, info.getStatus() == 4);
    }

    @Override
    public void onCompleted(DownloadInfo info) {
        bytes(info);
        updateStatusWithForce(-3, null, false, true);
    }

    @Override
    public void onFailed(DownloadInfo info, BaseException e) {
        bytes(info);
        updateStatusWithForce(-1, e, false, true);
    }
}
