package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadPrefsHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.ServiceBinderCallback;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import java.lang.ref.WeakReference;

/**
 * The download service's handler in the app's process: tasks go straight to the engine, the
 * service gives the binder and holds the foreground notification.
 */
public class DownloadServiceImpl implements DownloadServiceHandler<DownloadService> {
    private final SparseArray<DownloadTaskBuilder> tasks = new SparseArray<>();
    private volatile WeakReference<DownloadService> serviceRef;
    private volatile ServiceBinderCallback callback;
    private volatile boolean destroyed;
    private volatile boolean foreground;
    private volatile int state;

    @Override
    public void addTask(DownloadTaskBuilder builder) {
        if (builder == null) {
            return;
        }
        synchronized (tasks) {
            tasks.put(builder.getDownloadId(), builder);
        }
        DownloadPrefsHolder.getInstance().enqueue(builder);
    }

    @Override
    public void removeTask(DownloadTaskBuilder builder) {
        if (builder != null) {
            synchronized (tasks) {
                tasks.remove(builder.getDownloadId());
            }
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isStarted() {
        return !destroyed && service() != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DownloadBinder binder = new DownloadBinder();
        if (callback != null) {
            callback.bindService(binder);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        foreground = false;
        if (callback != null) {
            callback.unbindService();
        }
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void setCallback(ServiceBinderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateState(int state) {
        this.state = state;
    }

    @Override
    public void setService(WeakReference<DownloadService> serviceRef) {
        this.serviceRef = serviceRef;
    }

    @Override
    public void startForeground(int notificationId, Notification notification) {
        DownloadService service = service();
        if (service != null) {
            service.startForeground(notificationId, notification);
            foreground = true;
        }
    }

    @Override
    public void stop() {
        DownloadService service = service();
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public void stopForeground(boolean stopCallback) {
        DownloadService service = service();
        if (service != null) {
            service.stopForeground(stopCallback);
            foreground = false;
        }
    }

    @Override
    public boolean isServiceForeground() {
        return foreground;
    }

    private DownloadService service() {
        WeakReference<DownloadService> ref = serviceRef;
        return ref == null ? null : ref.get();
    }
}
