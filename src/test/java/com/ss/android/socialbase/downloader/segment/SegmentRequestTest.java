package com.ss.android.socialbase.downloader.segment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.download.sdk.settings.store.provider.SettingsProvider;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.downloader.StoreService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SegmentRequestTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(context);
        StoreService.open();
    }

    @After
    public void tearDown() {
        DownloadProvider2.reset();
        server.stop();
    }

    @Test
    public void rwConcurrentTaskIsWrittenThroughTheSegmentWriter() throws Exception {
        byte[] data = new byte[500_000];
        new Random(7).nextBytes(data);
        String url = server.url() + "download/files/seg.bin";
        HttpURLConnection c = (HttpURLConnection) new URL(url + "?rate=250000").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());

        File dir = new File(context.getFilesDir(), "segments");
        int id = DownloadProvider2.getId(url, dir.getAbsolutePath());
        SettingsProvider.setTaskSettings(id, new JSONObject().put("rw_concurrent", 1));
        assertEquals(id, DownloadStore.createBuilder(context).url(url).name("seg.bin").savePath(dir.getAbsolutePath()).start());

        // While it runs, the writer stores the segment's progress; the finished task drops it.
        long segmentOffset = 0;
        DownloadInfo info = null;
        for (int i = 0; i < 400 && (info == null || info.getStatus() != -3 || DownloadProvider2.getIpcDownloadService().isTaskDownloading(id)); i++) {
            // The writer checks its progress by the uptime clock, which the looper moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
            Segment segment = DownloadProvider2.getDownloadInfoDao().getSegmentMap(id).get(0L);
            segmentOffset = Math.max(segmentOffset, segment == null ? 0 : segment.getCurrentOffset());
            info = DownloadProvider2.getInstance().getDownloadInfo(id);
        }
        assertEquals(-3, info.getStatus());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "seg.bin").toPath()));
        assertTrue(segmentOffset > 0);
    }
}
