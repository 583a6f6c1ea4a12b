package com.dratetia.support.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dratetia.support.host.StandInSetting;
import com.sun.net.httpserver.HttpServer;
import com.wellenex.skin.ad.AdConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.ConfigEndpoints;
import standin.StandInServer;

/** ConfigManager against the stand-in config server (project "App", the app's label). */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static StandInServer server;
    private final List<Map<String, String>> loaded = new CopyOnWriteArrayList<>();
    private final ConfigCallback callback = loaded::add;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A manager and database of this test's app, pointed at the stand-in server. */
    @Before
    public void freshManager() throws Exception {
        forget(ConfigManager.class);
        forget(ConfigDatabaseHelper.class);
        pointAt(server.url());
    }

    @After
    public void unsetServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        StandInSetting.load();
    }

    private static void forget(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void pointAt(String url) {
        System.setProperty(StandInSetting.PROPERTY, url);
        StandInSetting.load();
    }

    private static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void refreshApp() {
        int before = loaded.size();
        ConfigManager.getInstance().addGroupCallback(RuntimeEnvironment.getApplication(), "App", callback);
        awaitMain(() -> loaded.size() > before);
    }

    @Test
    public void appStartLoadsCommonAndSkinGroups() {
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        ConfigManager manager = ConfigManager.getInstance();
        awaitMain(() -> manager.getCommonLong("cl_msg_error_times") == 3 && AdConfig.instance.getConfigValue("ignore_video_all_count") != null);

        assertEquals(20000, manager.getCommonLong("cl_msg_show_time"));
        assertEquals(3, manager.getCommonLong("cl_msg_error_times"));
        assertEquals("40", AdConfig.instance.getConfigValue("ignore_video_all_count"));
        assertEquals(2, manager.getLong("App", "ignore_video_reveal_count"));
    }

    @Test
    public void secondRefreshWithin20sIsNotSentAndLaterOneSendsUpdateTime() throws InterruptedException {
        refreshApp();
        assertEquals("4", loaded.get(0).get("ad_cache_max_number_v1"));
        assertEquals("4", ConfigManager.getInstance().getValue("App", "ad_cache_max_number_v1"));

        ConfigEndpoints.put("App", "App", "ad_cache_max_number_v1", "5");
        int requests = ConfigEndpoints.requests().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        ConfigManager.getInstance().refresh(RuntimeEnvironment.getApplication(), "App");
        Thread.sleep(300);
        assertEquals(requests, ConfigEndpoints.requests().size());
        assertEquals("4", ConfigManager.getInstance().getValue("App", "ad_cache_max_number_v1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        refreshApp();
        String query = ConfigEndpoints.requests().get(ConfigEndpoints.requests().size() - 1);
        assertTrue(query, query.contains("key=App&update_time="));
        assertEquals("5", loaded.get(1).get("ad_cache_max_number_v1"));
        assertEquals(5, ConfigManager.getInstance().getLong("App", "ad_cache_max_number_v1"));
    }

    @Test
    public void failedOrUndecryptableAnswerKeepsStoredValues() throws IOException {
        refreshApp();
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> answers = new CopyOnWriteArrayList<>(new String[]{"", "{\"code\":1,\"data\":{\"config\":\"bm90IGVuY3J5cHRlZA==\"}}"});
        broken.createContext("/app/config", exchange -> {
            String answer = answers.remove(0);
            StandInServer.send(exchange, answer.isEmpty() ? 500 : 200, answer);
        });
        broken.start();
        try {
            pointAt("http://127.0.0.1:" + broken.getAddress().getPort() + "/");

            // Not ok: the callback gets the stored group.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            refreshApp();
            assertEquals("40", loaded.get(1).get("ignore_video_all_count"));

            // Undecryptable: the callback gets null, the stored values stay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            refreshApp();
            assertEquals(3, loaded.size());
            assertNull(loaded.get(2));
            assertEquals("40", ConfigManager.getInstance().getValue("App", "ignore_video_all_count"));
        } finally {
            broken.stop(0);
        }
    }
}
