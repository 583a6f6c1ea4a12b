package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.socialbase.downloader.cache.SqlDownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.downloader.StoreService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadBinderTest {
    private StandInServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(context);
        dir = new File(context.getFilesDir(), "downloads");
    }

    @After
    public void tearDown() {
        DownloadProvider2.reset();
        server.stop();
    }

    private String put(String name, int size, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "download/files/" + name + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[size]);
        }
        assertEquals(200, c.getResponseCode());
        return server.url() + "download/files/" + name;
    }

    private void waitFor(IDownloadService service, int id, int status) throws Exception {
        for (int i = 0; i < 400 && !(service.getStatus(id) == status && !service.isDownloading(id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(status, service.getStatus(id));
    }

    @Test
    public void theServiceBinderControlsAndReadsTheEngine() throws Exception {
        String url = put("bound.bin", 200_000, "?rate=100000");
        IDownloadService service = IDownloadService.Stub.asInterface(
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        int id = DownloadStore.createBuilder(context).url(url).name("bound.bin").savePath(dir.getAbsolutePath()).start();
        for (int i = 0; i < 200 && service.getCurrentBytes(id) < 20_000; i++) {
            Thread.sleep(20);
        }
        service.pause(id);
        waitFor(service, id, -2);
        assertTrue(service.canResume(id));

        put("bound.bin", 200_000, "");
        service.resume(id);
        waitFor(service, id, -3);
        assertEquals(200_000, service.getCurrentBytes(id));
        assertTrue(service.isDownloadSuccess(id));
        DownloadInfo found = service.findDownloadInfo(url, dir.getAbsolutePath());
        assertEquals(id, found.getId());
        assertEquals(id, service.getDownloadId(url, dir.getAbsolutePath()));
    }

    @Test
    public void firstDownloadAfterStartIsKeptInTheStore() throws Exception {
        String url = put("river.bin", 180_000, "?rate=100000");
        StoreService.bind();
        IDownloadService service = IDownloadService.Stub.asInterface(
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        int id = DownloadStore.createBuilder(context).url(url).name("river.bin").savePath(dir.getAbsolutePath()).start();
        SqlDownloadCache store = new SqlDownloadCache(context);
        for (int i = 0; i < 200 && service.getCurrentBytes(id) < 40_000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("river.bin", store.getInfoByIdOnly(id).getName());
        service.pause(id);
        waitFor(service, id, -2);
        assertEquals(service.getCurrentBytes(id), store.getInfoByIdOnly(id).getCurBytes());

        put("river.bin", 180_000, "");
        service.resume(id);
        waitFor(service, id, -3);
        DownloadInfo row = store.getInfoByIdOnly(id);
        assertEquals(-3, row.getStatus());
        assertEquals(180_000, row.getCurBytes());
        assertEquals(180_000, StoreService.restored(id).getTotalBytes());
    }
}
