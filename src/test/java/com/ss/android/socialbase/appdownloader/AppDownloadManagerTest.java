package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.download.sdk.settings.store.provider.SettingsProvider;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.StoreService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import download.sdk.base.core.common.app.ForegroundMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {
    private StandInServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(context);
        AppDownloadManager.getInstance().init(context, null, null, null, null);
        StoreService.open();
    }

    @After
    public void tearDown() {
        DownloadProvider2.reset();
        server.stop();
    }

    private void put(String name, int size, String query) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "download/files/" + name + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.android.package-archive");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());
    }

    private DownloadInfo waitFor(int id, int status) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(context).getNextStartedService()) != null) {
                if (intent.getComponent() != null && DownloadNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(DownloadNotificationService.class, intent).create().startCommand(0, 1);
                }
            }
            DownloadInfo info = DownloadProvider2.getInstance().getDownloadInfo(id);
            if (info != null && info.getStatus() == status && !DownloadProvider2.getIpcDownloadService().isTaskDownloading(id)) {
                return info;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("status " + status + " not reached");
    }

    private DownloadTaskRequest request(String name) {
        return new DownloadTaskRequest(context, server.url() + "download/files/" + name).title("Game");
    }

    @Test
    public void finishedApkIsNotifiedAndInstalledOnTheNextForeground() throws Exception {
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        put("game.apk", 150_000, "");
        int id = AppDownloadManager.getInstance().addDownloadTask(request("game.apk").autoInstallWithNotification(true));
        assertTrue(id != 0);

        DownloadInfo info = waitFor(id, -3);
        assertEquals("application/vnd.android.package-archive", info.getMimeType());
        assertTrue(new File(DownloadUtils.getDefaultSavePath(), "game.apk").length() == 150_000);
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Download complete", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // In the background the finished APK waits in the queue: no installer was started.
        assertNull(shadowOf(context).getNextStartedActivity());

        ForegroundMonitor.getInstance().onActivityStarted(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Intent install = shadowOf(context).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        // After a restart the finished APK keeps its name in the store and installs again from the list.
        StoreService.restored(id);
        assertEquals("game.apk", AppDownloadManager.getInstance().getFinishedApkInfos(context).get(0).getName());
        AppDownloadManager.getInstance().controlTask(context, id, -3);
        // A request within a second of the last install waits a second.
        Intent again = null;
        for (int i = 0; i < 100 && again == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(25);
            again = shadowOf(context).getNextStartedActivity();
        }
        assertEquals(install.getData(), again.getData());
        ForegroundMonitor.getInstance().onActivityStopped(null);
    }

    @Test
    public void controlTaskPausesRestartsAndDeletes() throws Exception {
        put("slow.apk", 200_000, "?rate=100000");
        AppDownloadManager manager = AppDownloadManager.getInstance();
        int id = manager.addDownloadTask(request("slow.apk"));
        for (int i = 0; i < 200 && DownloadProvider2.getInstance().getDownloadInfo(id).getCurBytes() < 20_000; i++) {
            Thread.sleep(20);
        }
        manager.controlTask(context, id, 4);
        long offset = waitFor(id, -2).getCurBytes();
        assertTrue(offset > 0 && offset < 200_000);

        put("slow.apk", 200_000, "");
        manager.controlTask(context, id, -2);
        DownloadInfo done = waitFor(id, -3);
        assertEquals(1, manager.getFinishedApkInfos(context).size());

        manager.controlTask(context, id, -1);
        File file = new File(done.getSavePath(), done.getName());
        String url = server.url() + "download/files/slow.apk";
        for (int i = 0; i < 200 && (file.exists() || manager.getAppDownloadInfo(context, url) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!file.exists());
        assertNull(manager.getAppDownloadInfo(context, url));
    }

    @Test
    public void taskAddedAgainAfterARestartTakesItsStoredSettings() throws Exception {
        put("kept.apk", 200_000, "?rate=100000");
        AppDownloadManager manager = AppDownloadManager.getInstance();
        int id = manager.addDownloadTask(request("kept.apk").downloadSettings(
                new JSONObject().put("resume_task_override_settings", true).put("download_failed_check_net", 0)));
        manager.controlTask(context, id, 4);
        waitFor(id, -2);

        StoreService.restored(id);
        manager.addDownloadTask(request("kept.apk").downloadSettings(new JSONObject().put("resume_task_override_settings", true)));
        assertEquals(0, SettingsProvider.getTaskSettings(id).optInt("download_failed_check_net", 1));
    }
}
