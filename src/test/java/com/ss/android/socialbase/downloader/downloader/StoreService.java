package com.ss.android.socialbase.downloader.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's store as the app opens it: the SQLite cache service bound as the system would
 * (Robolectric binds no service by itself), then connected.
 */
public final class StoreService {

    private StoreService() {
    }

    /** Lets binds to the cache service reach a running one, as the system would. */
    public static void bind() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SqlDownloadCacheService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SqlDownloadCacheService.class),
                Robolectric.buildService(SqlDownloadCacheService.class, intent).create().get().onBind(intent));
    }

    public static void open() {
        bind();
        DownloadProvider2.getDownloadCache();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the store again, as after a restart, and waits until its restore has brought back task id. */
    public static DownloadInfo restored(int id) throws InterruptedException {
        DownloadProvider2.reset();
        open();
        for (int i = 0; i < 200 && DownloadProvider2.getInstance().getDownloadInfo(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return DownloadProvider2.getInstance().getDownloadInfo(id);
    }
}
