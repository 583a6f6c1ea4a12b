package io.openinstall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.HandlerThread;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.event.EventsCollector;

import com.dratetia.support.host.StandInSetting;

import sdk.internal.AppInfo;
import sdk.internal.DeviceInfo;
import sdk.internal.InstallIdStore;
import sdk.internal.LocalStorage;
import sdk.internal.event.EventListener;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String base;
    private HandlerThread thread;
    private CoreHandler handler;
    private final AppInfo appInfo = new AppInfo();

    /** Records the listener's answer or failure. */
    private static class Answer implements AppInstallListener, AppWakeUpListener {
        final CountDownLatch done = new CountDownLatch(1);
        AppData data;
        String error;

        @Override
        public void onInstall(AppData appData) {
            data = appData;
            done.countDown();
        }

        @Override
        public void onWakeUp(AppData appData) {
            data = appData;
            done.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        base = server.url().substring(0, server.url().length() - 1);
        point(server.url());
        thread = new HandlerThread("core");
        thread.start();
        handler = new CoreHandler(app, thread.getLooper(), appInfo, new LocalStorage(app), new EventListener(),
                new Configuration(false, false));
        handler.setAppKey("key1", true);
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInSetting.PROPERTY);
        StandInSetting.load();
        thread.quit();
        server.stop();
    }

    /** The app's one setting for its servers, as read at start. */
    private static void point(String url) {
        System.setProperty(StandInSetting.PROPERTY, url);
        StandInSetting.load();
    }

    private String call(String method, String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void installAnswersTheLinkHeldForTheDevice() throws Exception {
        call("POST", "/attribution/link/key1", "c=spring&d=room%3D42");
        Answer answer = new Answer();
        handler.sendInstallRequest(0, answer);

        assertTrue(answer.done.await(10, TimeUnit.SECONDS));
        assertEquals("spring", answer.data.getChannel());
        assertEquals("room=42", answer.data.getData());
        // the answer's config gave the install id
        assertNotNull(InstallIdStore.getInstance(app).getInstallId("key1"));
    }

    @Test
    public void installTimesOutIntoFailureWhenTheServerDoesNotAnswer() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String address = "http://127.0.0.1:" + silent.getLocalPort();
            point(address + "/");
            Answer answer = new Answer();
            handler.sendInstallRequest(1, answer);

            assertTrue(answer.done.await(5, TimeUnit.SECONDS));
            assertEquals(null, answer.data);
            assertTrue(answer.error, answer.error.contains("TimeoutException"));
        }
    }

    @Test
    public void wakeUpUriIsReported() throws Exception {
        call("POST", "/attribution/link/key1", "c=autumn&d=page");
        Answer answer = new Answer();
        handler.sendWakeUpRequest(Uri.parse("demo://open?id=7"), answer);

        assertTrue(answer.done.await(10, TimeUnit.SECONDS));
        assertEquals("autumn", answer.data.getChannel());
        JSONObject reports = new JSONObject(call("GET", "/attribution/reports/key1", null));
        assertEquals("demo://open?id=7", reports.getJSONArray("uris").getString(0));
    }

    @Test
    public void eventsOfACollectorSharingTheAppInfoAreFiledUnderTheAppKey() throws Exception {
        EventsCollector collector = new EventsCollector(app, appInfo, new DeviceInfo(), new EventListener(),
                new Configuration(false, false));
        collector.sendRegister();
        collector.sendEvent("pay", 30);
        collector.sendNow("test", false);

        JSONArray events = new JSONArray();
        for (int i = 0; i < 200 && events.length() < 2; i++) {
            Thread.sleep(50);
            events = new JSONObject(call("GET", "/attribution/reports/key1", null)).getJSONArray("events");
        }
        assertEquals(2, events.length());
        assertTrue(events.getString(0).startsWith("$register,"));
        assertTrue(events.getString(1).startsWith("pay,"));
    }
}
