/*
 * Declares the operations a download service hands off: Android service lifecycle callbacks,
 * adding and removing tasks, foreground control and state queries; the factory supplies
 * DownloadServiceImpl as the handler.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import java.lang.ref.WeakReference;

public interface DownloadServiceHandler<T extends DownloadService> {

    void addTask(DownloadTaskBuilder builder);

    boolean isDestroyed();

    boolean isStarted();

    IBinder onBind(Intent intent);

    void onCreate();

    void onDestroy();

    void onStartCommand(Intent intent, int flags, int startId);

    void removeTask(DownloadTaskBuilder builder);

    void setCallback(ServiceBinderCallback callback);

    void updateState(int state);

    /**
     * The service is held only through a WeakReference, so an implementation may find it already
     * collected.
     */
    void setService(WeakReference<T> serviceRef);

    void startForeground(int notificationId, Notification notification);

    void stop();

    void stopForeground(boolean stopCallback);

    boolean isServiceForeground();

}
