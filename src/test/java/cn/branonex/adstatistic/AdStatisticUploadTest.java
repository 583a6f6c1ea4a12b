package cn.branonex.adstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import cn.branonex.adstatistic.model.AnalyticsEvent;
import cn.branonex.adstatistic.scheduler.StatisticScheduler;
import cn.branonex.adstatistic.storage.AdEventDb;
import cn.branonex.adstatistic.utils.CakeStore;

import com.dratetia.support.host.StandInSetting;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;
import standin.TrackEndpoints;

/**
 * The uploader posts to the debug host; the JVM's HTTP proxy setting sends that to the stand-in,
 * which takes only gzipped uploads with a matching sign.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // so that only the test starts AdStatistic
public class AdStatisticUploadTest {

    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

    private StandInServer server;
    private Application app;
    private AdStatisticConfig config;
    private AdEventDb db;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", server.url().replaceAll(".*:(\\d+)/$", "$1"));
        StandInSetting.load(); // drops a stand-in URL an earlier test class left loaded
        app = RuntimeEnvironment.getApplication();
        AdStatistic.INSTANCE.setDebug(true);
        config = new AdStatisticConfig(app, "{}", "test-channel", null, null, null);
        config.setAppKey("key-1");
        db = AdEventDb.getInstance(app);
        db.clear();
        runUpload(() -> AdStatistic.INSTANCE.init(config)); // no events yet: nothing is sent
        db.insert(new AnalyticsEvent("show", "pos-1", "1700000000000"));
        db.insert(new AnalyticsEvent("click", "pos-1", "1700000001000"));
    }

    @After
    public void tearDown() {
        db.clear();
        AdStatistic.INSTANCE.setDebug(false);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void initUploadsRecordedEventsAndTakesTheAdData() throws Exception {
        runUpload(() -> AdStatistic.INSTANCE.init(config));

        assertEquals(1, TrackEndpoints.received().size());
        JsonObject body = JsonParser.parseString(TrackEndpoints.received().get(0)).getAsJsonObject();
        assertEquals("key-1", body.getAsJsonObject("base").get("appKey").getAsString());
        JsonArray events = body.getAsJsonArray("event");
        // no cake yet, so a startup event goes with the two recorded ones
        assertEquals(3, events.size());
        assertEquals("startup", events.get(2).getAsJsonObject().get("type").getAsString());
        assertEquals(0, db.count());
        assertEquals("stand-in-ad-1001", StatisticScheduler.INSTANCE.getAdId("video_reward_main"));
        assertEquals("", StatisticScheduler.INSTANCE.getAdId("no_such_key"));
    }

    @Test
    public void eventsStayWhenTheServerRefusesTheUpload() throws Exception {
        CakeStore.INSTANCE.saveCake(app, "cake-the-server-never-issued");
        runUpload(StatisticScheduler.INSTANCE::refresh);

        assertTrue(TrackEndpoints.received().isEmpty());
        assertEquals(2, db.count());
    }

    @Test
    public void eventsRecordedWhileTheUploadIsOnItsWayStay() throws Exception {
        HttpServer track = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        track.createContext("/", exchange -> {
            db.insert(new AnalyticsEvent("show", "pos-2", "1700000002000"));
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        track.start();
        System.setProperty("http.proxyPort", String.valueOf(track.getAddress().getPort()));
        try {
            runUpload(StatisticScheduler.INSTANCE::refresh);
        } finally {
            track.stop(0);
        }

        assertEquals(1, db.count());
    }

    private static void runUpload(Runnable start) throws InterruptedException {
        long before = POOL.getCompletedTaskCount();
        start.run();
        for (int i = 0; i < 300 && POOL.getCompletedTaskCount() <= before; i++) {
            Thread.sleep(20);
        }
    }
}
