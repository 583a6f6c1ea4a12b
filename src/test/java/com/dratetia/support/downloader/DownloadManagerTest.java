package com.dratetia.support.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.listener.SimpleDownloadListener;
import com.dratetia.support.downloader.model.DownloadStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final int SIZE = 64 * 1024;

    private final byte[] body = new byte[SIZE];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private DownloadManager manager;

    /** Records what the manager reports to a task's listener. */
    private static class Recorder extends SimpleDownloadListener {
        volatile long now = -1, max = -1;
        volatile File completed;
        volatile DownloadException failure;
        volatile boolean paused, canceled;
        final Set<String> progressUrls = new CopyOnWriteArraySet<>();

        @Override public void onDownloadingProgressUpdate(DownloadInfo info, long now, long max) { this.now = now; this.max = max; progressUrls.add(info.getUrl()); }
        @Override public void onDownloadingCompleted(DownloadInfo info, File file) { completed = file; }
        @Override public void onDownloadingFailed(DownloadInfo info, DownloadException e) { failure = e; }
        @Override public void onDownloadingPaused(DownloadInfo info) { paused = true; }
        @Override public void onDownloadingCanceled(DownloadInfo info) { canceled = true; }
    }

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /file.bin serves the body with Range support; /slow.bin stops half-way until the gate opens;
        // /trickle.bin sends it in eighths over about three seconds. Each request has its own thread.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (path.equals("/missing.bin")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.equals("/trickle.bin")) {
                    for (int i = 0; i < 8; i++) {
                        out.write(body, i * SIZE / 8, SIZE / 8);
                        out.flush();
                        Thread.sleep(400);
                    }
                } else if (path.equals("/slow.bin") && range == null) {
                    out.write(body, 0, SIZE / 2);
                    out.flush();
                    gate.await(10, TimeUnit.SECONDS);
                    out.write(body, SIZE / 2, SIZE / 2);
                } else {
                    out.write(body, from, SIZE - from);
                }
            } catch (Exception ignored) {
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // DownloadManager is a process singleton; each test starts with a fresh one.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager.getInstance();
        manager.init(new DownloadConfig.Builder(RuntimeEnvironment.getApplication()).setDebug(true).build());
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private File target(String url) {
        return new File(manager.getSavePath(), new com.dratetia.support.downloader.naming.DefaultFileNameGenerator().generate(url));
    }

    @Test
    public void downloadsWithProgressAndCompletion() throws Exception {
        Recorder recorder = new Recorder();
        manager.start(base + "/file.bin", recorder);

        waitFor(() -> recorder.completed != null);
        assertEquals(SIZE, recorder.now);
        assertEquals(SIZE, recorder.max);
        assertArrayEquals(body, Files.readAllBytes(recorder.completed.toPath()));
        assertEquals(recorder.completed, manager.getDownloadedFile(base + "/file.bin"));
        assertEquals(DownloadStatus.COMPLETED, manager.getStatus(base + "/file.bin"));
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        String url = base + "/slow.bin";
        DownloadInfo info = new DownloadInfo(url, manager.getSavePath());
        Recorder recorder = new Recorder();
        manager.start(info, recorder);
        waitFor(() -> target(url).length() >= SIZE / 2);

        manager.pause(url);
        gate.countDown();
        waitFor(() -> recorder.paused);
        assertEquals(DownloadStatus.PAUSED, manager.getStatus(info));
        assertEquals(SIZE / 2, target(url).length());

        manager.start(info, recorder);
        waitFor(() -> recorder.completed != null);
        assertEquals("bytes=" + SIZE / 2 + "-", ranges.get(1));
        assertArrayEquals(body, Files.readAllBytes(recorder.completed.toPath()));
    }

    @Test
    public void notFoundFailsWithItsCode() throws Exception {
        Recorder recorder = new Recorder();
        manager.start(base + "/missing.bin", recorder);

        waitFor(() -> recorder.failure != null);
        assertEquals(404, recorder.failure.getErrorCode());
    }

    @Test
    public void cancelRemovesThePartialFileAndTheSameInfoStartsAgain() throws Exception {
        String url = base + "/slow.bin";
        DownloadInfo info = new DownloadInfo(url, manager.getSavePath());
        Recorder first = new Recorder();
        manager.start(info, first);
        waitFor(() -> target(url).length() >= SIZE / 2);

        manager.cancel(url);
        gate.countDown();
        waitFor(() -> first.canceled && !target(url).exists());
        assertEquals(null, first.completed);

        Recorder second = new Recorder();
        manager.start(info, second);
        waitFor(() -> second.completed != null);
        assertFalse(ranges.get(1).startsWith("bytes"));
        assertArrayEquals(body, Files.readAllBytes(second.completed.toPath()));
    }

    @Test
    public void eachTaskReportsItsProgressToItsOwnListenerOnly() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.start(base + "/trickle.bin?a", first);
        manager.start(base + "/trickle.bin?b", second);

        waitFor(() -> first.completed != null && second.completed != null);
        assertEquals(Collections.singleton(base + "/trickle.bin?a"), first.progressUrls);
        assertEquals(Collections.singleton(base + "/trickle.bin?b"), second.progressUrls);
    }
}
