package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fm.openinstall.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.internal.AppInfo;
import sdk.internal.DeviceInfo;
import sdk.internal.ServerHosts;
import sdk.internal.event.EventListener;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventsCollectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until the sender's looper has handled everything posted before. */
    private static void drain(EventsCollector collector) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        collector.eventsSender.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void queuedEventsAreSentInOneRequestAndKeptAfterAFailure() throws Exception {
        String closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        ServerHosts.setHosts(closed, closed);
        EventsCollector collector = new EventsCollector(app, new AppInfo(), new DeviceInfo(), new EventListener(),
                new Configuration(false, false));
        collector.eventsSender.setAppKey("key2", false);
        collector.sendRegister();
        collector.sendEvent("pay", 30);
        collector.sendNow("test", false);
        drain(collector);

        server = StandInServer.start();
        String base = server.url().substring(0, server.url().length() - 1);
        ServerHosts.setHosts(base, base);
        collector.sendNow("test", false);
        drain(collector);

        String reports;
        try (InputStream in = new URL(base + "/attribution/reports/key2").openStream()) {
            reports = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray events = new JSONObject(reports).getJSONArray("events");
        assertEquals(2, events.length());
        assertTrue(events.getString(0).startsWith("$register,"));
        assertTrue(events.getString(1).startsWith("pay,"));
        assertTrue(events.getString(1).endsWith(",30"));
    }
}
