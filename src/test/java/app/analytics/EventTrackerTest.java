package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import analytics.storage.LogDatabase;
import analytics.storage.LogStore;
import analytics.storage.StatDatabase;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.CollectorEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /** Where the collector host is sent; a stopped server makes the upload fail. */
    private volatile String collector;
    private final AtomicInteger attempts = new AtomicInteger();

    private final EventTracker.InfoProvider provider = new EventTracker.InfoProvider() {
        public String getDeviceId(Context c) { return "device-1"; }
        public String getUserId() { return "42"; }
        public String getAppId() { return "app-id"; }
        public String getAppVersion(Context c) { return "1.0"; }
        public String getAppKey() { return "app-key"; }
        public String getProductId() { return "product"; }
        public String getChannel(Context c) { return "store"; }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        collector = server.url();
        CollectorEndpoints.logs.clear();
        // The collector URLs are fixed in the code: the http-request library's connection hook
        // sends them to the stand-in server.
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            public HttpURLConnection create(URL url) throws IOException {
                attempts.incrementAndGet();
                return (HttpURLConnection) new URL(collector + url.getFile().substring(1)).openConnection();
            }

            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
        // A fresh session and databases for this test's application (init runs only once).
        clear(EventTracker.class, "currentSession");
        clear(LogDatabase.class, "instance");
        clear(StatDatabase.class, "instance");
        EventTracker.init(context, provider);
    }

    @After
    public void tearDown() {
        EventTracker.reset(context);
        HttpRequest.setConnectionFactory(null);
        server.stop();
    }

    @Test
    public void eventsTrackedInForegroundAreUploadedWithStartupThenCleared() throws Exception {
        // The app's activity callback reports the resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming to the foreground records a startup and uploads it.
        JsonObject first = awaitUpload(1);
        assertEquals("app-key", first.getAsJsonObject("c").get("app").getAsString());
        assertEquals("app-id", first.getAsJsonObject("c").get("dt").getAsString());
        JsonObject startup = rows(first, "sys_startup").get(0);
        assertEquals(1, startup.get("cold").getAsInt());
        assertEquals(42, startup.get("uid").getAsLong());
        assertEquals("app-id", startup.getAsJsonObject("p").get("appId").getAsString());

        // With the page load of the resume, the 10th insert flushes the custom events, as the
        // heartbeat does.
        for (int i = 0; i < 8; i++) {
            EventTracker.trackEvent(activity, "share", new HashMap<>(Map.of("to", "qq")));
        }
        EventTracker.trackEvent(activity, "open", new HashMap<String, Object>());
        JsonObject second = awaitUpload(2);
        assertEquals(8, rows(second, "share").size());
        assertEquals("qq", rows(second, "share").get(0).getAsJsonObject("p").get("to").getAsString());
        assertEquals(new JsonObject(), rows(second, "open").get(0).get("p"));
        // One session id on every row.
        assertEquals(startup.get("guid"), rows(second, "open").get(0).get("guid"));

        // Uploaded rows are cleared.
        long deadline = System.currentTimeMillis() + 10000;
        while (!new LogStore(context).loadCustomLogs().isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    @Test
    public void failedUploadKeepsRowsForTheNextTry() throws Exception {
        server.stop();
        // The app's activity callback reports the resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventTracker.trackEvent(activity, "share", new HashMap<>(Map.of("to", "qq")));
        shadowOf(Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 10000;
        while (attempts.get() == 0) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }

        // Back from the background with the collector up: the next upload carries the kept rows.
        server = StandInServer.start();
        collector = server.url();
        EventTracker.trackActivityPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        EventTracker.trackActivityResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject upload = awaitUpload(1);
        List<JsonObject> startups = rows(upload, "sys_startup");
        assertEquals(2, startups.size());
        assertEquals(1, startups.get(0).get("cold").getAsInt());
        assertEquals(0, startups.get(1).get("cold").getAsInt());
        assertEquals(1, rows(upload, "share").size());
        assertEquals(1, rows(upload, "sys_duration").size());
    }

    private static JsonObject awaitUpload(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (CollectorEndpoints.logs.size() < count) {
            assertTrue("no upload " + count, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        return JsonParser.parseString(CollectorEndpoints.logs.get(count - 1)).getAsJsonObject();
    }

    private static List<JsonObject> rows(JsonObject upload, String eventName) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : upload.getAsJsonArray("d")) {
            if (eventName.equals(row.getAsJsonObject().get("eventName").getAsString())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
