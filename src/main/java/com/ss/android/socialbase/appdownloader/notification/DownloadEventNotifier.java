package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.ContinueCallback;
import com.ss.android.socialbase.appdownloader.DownloadConfirmCallback;
import com.ss.android.socialbase.appdownloader.InstallQueueManager;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.DownloadProgressNotification;

import org.json.JSONObject;

/**
 * The notification listener addDownloadTask gives a task: it shows the task's notification and,
 * when an APK asked for auto install finishes, hands it to the install queue. Built on an event
 * emitter, it forwards the events to it.
 */
public class DownloadEventNotifier extends DownloadProgressNotification {
    private final Context context;
    private DownloadEventListener eventEmitter;

    public DownloadEventNotifier(DownloadEventListener eventEmitter) {
        this(com.ss.android.socialbase.downloader.downloader.DownloadProvider2.getContext(), 0, null, null, null, null);
        this.eventEmitter = eventEmitter;
    }

    public DownloadEventNotifier(Context context, int id, String title, String savePath, String fileName, String extra) {
        super(context, id, title);
        this.context = context.getApplicationContext();
        if (id != 0) {
            DownloadNotificationManager.getInstance().addNotification(this);
        }
    }

    @Override
    public void onInfoChanged(DownloadInfo info) {
        super.onInfoChanged(info);
        if (eventEmitter != null) {
            eventEmitter.onInfoChanged(info);
        }
    }

    @Override
    public void onCompleted(DownloadInfo info) {
        super.onCompleted(info);
        if (eventEmitter != null) {
            eventEmitter.onCompleted(info);
        }
        if (isAutoInstall(info)) {
            final int id = info.getId();
            DownloadConfirmCallback installChain = AppDownloadManager.getInstance().getDialogListener();
            if (installChain == null) {
                InstallQueueManager.getInstance().requestInstall(context, id, false);
            } else {
                // The install handlers run first; the install follows when the chain finishes.
                installChain.onDownloadConfirm(info, new ContinueCallback() {
                    @Override
                    public void onContinue() {
                        InstallQueueManager.getInstance().requestInstall(context, id, false);
                    }
                });
            }
        }
    }

    @Override
    public void onFailed(DownloadInfo info, BaseException e) {
        super.onFailed(info, e);
        if (eventEmitter != null) {
            eventEmitter.onFailed(info, e);
        }
    }

    private static boolean isAutoInstall(DownloadInfo info) {
        if (!"application/vnd.android.package-archive".equals(info.getMimeType())) {
            return false;
        }
        try {
            JSONObject extra = new JSONObject(info.getExtra());
            return extra.optBoolean("auto_install_with_notification")
                    || extra.optBoolean("auto_install_without_notification");
        } catch (Throwable e) {
            return false;
        }
    }
}
