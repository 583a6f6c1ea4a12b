package app.download.preconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PreconnectorTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        DownloadProvider2.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> preconnect(String url) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Map<String, String>> headers = new AtomicReference<>();
        Preconnector.preconnect(url, h -> {
            headers.set(h);
            done.countDown();
        });
        assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
        return headers.get();
    }

    @Test
    public void headersOfTheEngineConnectionReachTheCallback() throws Exception {
        String url = server.url() + "download/files/pre.apk";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[5000]);
        }
        assertEquals(200, c.getResponseCode());

        Map<String, String> headers = preconnect(url);
        assertEquals("5000", headers.get("Content-Length"));
    }

    @Test
    public void failedConnectCallsBackWithNoHeaders() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(preconnect("http://localhost:" + port + "/none.apk"));
    }
}
