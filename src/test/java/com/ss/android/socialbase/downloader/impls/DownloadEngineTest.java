package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.socialbase.downloader.cache.SqlDownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.downloader.StoreService;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.StatusCodeException;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;
import com.ss.android.socialbase.downloader.notification.DownloadProgressNotification;
import com.ss.android.socialbase.downloader.constants.ListenerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private StandInServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(context);
        StoreService.open();
        dir = new File(context.getFilesDir(), "downloads");
    }

    @After
    public void tearDown() {
        DownloadProvider2.reset();
        server.stop();
    }

    private byte[] put(String name, int size, String query) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "download/files/" + name + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());
        return data;
    }

    private int start(String name) {
        return DownloadStore.createBuilder(context).url(server.url() + "download/files/" + name)
                .name(name).title(name).savePath(dir.getAbsolutePath()).start();
    }

    private DownloadInfo waitFor(int id, int status) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfo info = DownloadProvider2.getInstance().getDownloadInfo(id);
            if (info != null && info.getStatus() == status && !DownloadProvider2.getIpcDownloadService().isTaskDownloading(id)) {
                return info;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("status " + status + " not reached");
    }

    @Test
    public void downloadsToCompletionAndReadsItBackAfterRestart() throws Exception {
        byte[] data = put("app.apk", 300_000, "");
        int id = start("app.apk");
        waitFor(id, -3);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "app.apk").toPath()));

        DownloadInfo stored = StoreService.restored(id);
        assertEquals(-3, stored.getStatus());
        assertEquals(data.length, stored.getCurBytes());
        assertEquals(data.length, stored.getTotalBytes());
    }

    @Test
    public void restorerTheCallbacksHandInServesTheStore() throws Exception {
        DownloadProvider2.DownloadCallbacks appCallbacks = DownloadProvider2.getCallback();
        DownloadProvider2.setCallback(errorListener -> new SqlDownloadCache(context));
        try {
            DownloadProvider2.reset();
            byte[] data = put("own.bin", 1000, "");
            int id = start("own.bin");
            waitFor(id, -3);
            // The callbacks' own SQLite store restores at once, with no service to wait for.
            DownloadProvider2.reset();
            assertEquals(data.length, DownloadProvider2.getInstance().getDownloadInfo(id).getCurBytes());
        } finally {
            DownloadProvider2.setCallback(appCallbacks);
        }
    }

    @Test
    public void pausedHalfWayResumesFromItsOffset() throws Exception {
        byte[] data = put("slow.bin", 200_000, "?rate=100000");
        int id = start("slow.bin");
        for (int i = 0; i < 200 && DownloadProvider2.getInstance().getDownloadInfo(id).getCurBytes() < 40_000; i++) {
            Thread.sleep(20);
        }
        DownloadStore.getStore(context).pauseTask(id);
        DownloadInfo paused = waitFor(id, -2);
        long offset = paused.getCurBytes();
        assertTrue(offset > 0 && offset < data.length);

        assertEquals(offset, StoreService.restored(id).getCurBytes());
        put("slow.bin", 200_000, "");
        assertEquals(id, start("slow.bin"));
        waitFor(id, -3);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "slow.bin").toPath()));
    }

    @Test
    public void serverErrorEndsInFailedStatusWithItsCode() throws Exception {
        put("broken.bin", 1000, "?fail=503");
        final AtomicReference<BaseException> failure = new AtomicReference<>();
        DownloadEventListener listener = new DownloadEventListener() {
            public void onInfoChanged(DownloadInfo info) {
            }

            public void onCompleted(DownloadInfo info) {
            }

            public void onFailed(DownloadInfo info, BaseException e) {
                failure.set(e);
            }
        };
        DownloadTaskBuilder builder = DownloadStore.createBuilder(context).url(server.url() + "download/files/broken.bin")
                .name("broken.bin").savePath(dir.getAbsolutePath());
        builder.addListener(0, listener, ListenerType.MAIN, false);
        int id = builder.start();
        assertEquals(-1, waitFor(id, -1).getStatus());
        assertEquals(503, ((StatusCodeException) failure.get()).getStatusCode());

        // A malformed URL fails at once; the start comes before that failure and never replaces it.
        builder = DownloadStore.createBuilder(context).url("http//no-scheme/nohost.bin").name("nohost.bin")
                .savePath(dir.getAbsolutePath());
        builder.addListener(0, listener, ListenerType.MAIN, false);
        int malformed = builder.start();
        waitFor(malformed, -1);
        assertEquals(1023, failure.get().getErrorCode());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, DownloadProvider2.getInstance().getDownloadInfo(malformed).getStatus());
        assertEquals(-1, StoreService.restored(malformed).getStatus());
    }

    @Test
    public void notificationShowsProgressAndCompletion() throws Exception {
        put("shown.bin", 100_000, "?rate=100000");
        DownloadTaskBuilder builder = DownloadStore.createBuilder(context).url(server.url() + "download/files/shown.bin")
                .name("shown.bin").title("Shown").savePath(dir.getAbsolutePath()).showNotification(true);
        builder.addListener(1, new DownloadProgressNotification(context, 0, null), ListenerType.NOTIFICATION, false);
        int id = builder.start();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        int maxProgress = 0;
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(DownloadNotificationService.class, intent).create().startCommand(0, 1);
                Notification shown = notifications.getNotification(id);
                if (shown != null) {
                    maxProgress = Math.max(maxProgress, shown.extras.getInt(Notification.EXTRA_PROGRESS));
                }
            }
            Notification shown = notifications.getNotification(id);
            if (shown != null && "Download complete".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                assertTrue(maxProgress > 0 && maxProgress < 100);
                assertEquals("Shown", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no completion notification, progress seen " + maxProgress);
    }

    @Test
    public void failureNoticeKeepsItsCodeAfterALateInfoUpdate() {
        DownloadProgressNotification notice = new DownloadProgressNotification(context, 4321, "Late");
        DownloadInfo info = new DownloadInfo.Builder().url("http//no-scheme/nohost.bin").name("nohost.bin")
                .savePath(dir.getAbsolutePath()).build();
        info.setStatus(-1);
        // A late info update carries the live status and no error; the failure still shows its own.
        notice.onInfoChanged(info);
        notice.onFailed(info, new BaseException(1023, "malformed url"));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadNotificationService.class, intent).create().startCommand(0, 1);
        }
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4321);
        assertEquals("Download failed (1023)", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
