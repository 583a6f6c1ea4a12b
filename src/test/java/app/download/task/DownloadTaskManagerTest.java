package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import adsdk.download.core.event.model.DownloadModelHolder;
import adsdk.download.core.event.model.DownloadModelStore;

import app.download.model.DownloadRequest;
import app.download.sdk.core.common.callback.DownloadListener;
import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;

import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(context);
        AppDownloadManager.getInstance().init(context, null, null, null, null);
    }

    @After
    public void tearDown() {
        DownloadProvider2.reset();
        server.stop();
    }

    @Test
    public void startedTaskDownloadsThroughTheEngineAndTellsItsListeners() throws Exception {
        final String url = server.url() + "download/files/ad.apk";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[120_000]);
        }
        assertEquals(200, c.getResponseCode());

        final AtomicReference<DownloadInfo> success = new AtomicReference<>();
        final AtomicBoolean started = new AtomicBoolean();
        DownloadTaskManager.getInstance().addListener(new DownloadListener() {
            public void onDownloadStart(DownloadInfo info, String source) {
                started.set(true);
            }

            public void onDownloadFinish(RequestInfo request, DownloadOptions options, TaskInfo task) {
            }

            public void onDownloadSuccess(DownloadInfo info) {
                success.set(info);
            }

            public void onDownloadFailed(DownloadInfo info, BaseException e, String source) {
            }

            public void onDownloadPause(DownloadInfo info, String source) {
            }
        });
        RequestInfo request = new DownloadRequest() {
            {
                urls = Collections.singletonList(url);
                fileName = "ad.apk";
            }
        };
        DownloadTaskManager.getInstance().startTask(context, 1, null, request);
        assertTrue(DownloadTaskManager.getInstance().getTask(url) != null);

        for (int i = 0; i < 400 && success.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(started.get());
        assertEquals(120_000, success.get().getCurBytes());
        DownloadTaskManager.getInstance().releaseTask(url, 1);
        assertEquals(null, DownloadTaskManager.getInstance().getTask(url));
    }

    @Test
    public void installChainPassesTheAdModelsExtraThenContinues() {
        DownloadInfo info = new DownloadInfo.Builder().url("https://host.invalid/a.apk").savePath("/tmp").name("a.apk").build();
        DownloadModelHolder model = new DownloadModelHolder(info.getId(), true);
        model.setExtra("{\"auto_install_with_notification\":true}");
        DownloadModelStore.getInstance().putModel(info.getId(), model);
        final AtomicBoolean continued = new AtomicBoolean();
        DownloadTaskManager.InstallHandlerChain.getInstance().onDownloadConfirm(info, () -> continued.set(true));
        assertTrue(continued.get());
        assertEquals(model.getExtra(), info.getExtra());
    }

    @Test
    public void removedListenerIsToldNoMore() {
        final AtomicInteger starts = new AtomicInteger();
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStart(DownloadInfo info, String source) {
                starts.incrementAndGet();
            }

            public void onDownloadFinish(RequestInfo request, DownloadOptions options, TaskInfo task) {
            }

            public void onDownloadSuccess(DownloadInfo info) {
            }

            public void onDownloadFailed(DownloadInfo info, BaseException e, String source) {
            }

            public void onDownloadPause(DownloadInfo info, String source) {
            }
        };
        DownloadInfo info = new DownloadInfo.Builder().url("https://host.invalid/b.apk").savePath("/tmp").name("b.apk").build();
        DownloadTaskManager.getInstance().addListener(listener);
        DownloadTaskManager.getInstance().dispatchStart(info, "test");
        shadowOf(Looper.getMainLooper()).idle();
        DownloadTaskManager.getInstance().removeListener(listener);
        DownloadTaskManager.getInstance().dispatchStart(info, "test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, starts.get());
    }
}
