package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * The download engine's service: each call goes to the engine's service handler, and a bind
 * returns the engine's binder.
 */
public class DownloadService extends Service {
    private DownloadServiceHandler<DownloadService> handler;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        DownloadProvider2.init(this);
        handler = DownloadProvider2.getServiceHandler();
        handler.setService(new WeakReference<>(this));
        handler.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.onDestroy();
        super.onDestroy();
    }
}
