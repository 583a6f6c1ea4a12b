package com.dratetia.support.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.network.host.CacheConfig;
import com.lantalor.libapie.BranonexProtocol;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import standin.StandInServer;

/** Services made by HostManager (initialised by CustomApplication) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    @ApiHost(releaseUrl = "https://service.example/", signMethod = 1)
    interface TestApi {
        @GET("test/echo")
        Call<String> echo(@Query("q") String q);

        @GET("test/login")
        Call<String> login();

        @GET("test/cache1")
        @CacheConfig(value = 1, validityTime = 1, timeUnit = TimeUnit.MINUTES)
        Call<String> cacheElseNetwork();

        @GET("test/cache2")
        @CacheConfig(value = 2, validityTime = 1, timeUnit = TimeUnit.MINUTES)
        Call<String> cacheThenNetwork();

        @GET("test/cache8")
        @CacheConfig(value = 8, validityTime = 1, timeUnit = TimeUnit.MINUTES)
        Call<String> networkElseCache();
    }

    private static StandInServer server;
    /** Per path: how often it was answered, the last raw query and Cookie header. */
    private static final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private static final Map<String, String> queries = new ConcurrentHashMap<>();
    private static final Map<String, String> cookies = new ConcurrentHashMap<>();
    private static volatile boolean down;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        server.handle("/test/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (down) {
                throw new IOException("down");
            }
            queries.put(path, exchange.getRequestURI().getRawQuery());
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            cookies.put(path, cookie == null ? "" : cookie);
            int count = counts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            if (path.equals("/test/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "dratetia_auth=session" + count + "; Path=/");
            }
            StandInServer.send(exchange, 200, "text/plain", String.valueOf(count).getBytes());
        });
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        server.stop();
    }

    private static List<String> enqueue(Call<String> call) {
        List<String> results = new CopyOnWriteArrayList<>();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                results.add(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                results.add("failure " + t);
            }
        });
        awaitMain(() -> !results.isEmpty());
        return results;
    }

    private static String call(Call<String> call) {
        return enqueue(call).get(0);
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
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

    private static int count(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    @Test
    public void serviceReachesStandInWithSystemParametersAndSign() {
        TestApi api = HostManager.createService(TestApi.class);
        call(api.echo("x y"));

        String query = queries.get("/test/echo");
        assertTrue(query, query.startsWith("q=x%20y&appVersion"));
        assertTrue(query, query.contains("&openUDID=") && query.contains("&os=Android&"));
        int sign = query.indexOf("&sign=");
        String signed = query.substring(0, sign);
        String expected = BranonexProtocol.generateDratetiaSign(RuntimeEnvironment.getApplication(), HashUtils.hashString(signed + "&"));
        assertEquals(expected, query.substring(sign + "&sign=".length()));
    }

    @Test
    public void cookieSetByServerComesBackOnNextRequest() {
        TestApi api = HostManager.createService(TestApi.class);
        call(api.login());
        call(api.echo("z"));
        assertEquals("dratetia_auth=session" + count("/test/login"), cookies.get("/test/echo"));
    }

    @Test
    public void cacheElseNetworkAnswersFromFreshCacheOnly() {
        TestApi api = HostManager.createService(TestApi.class);
        assertEquals("1", call(api.cacheElseNetwork()));
        assertEquals("1", call(api.cacheElseNetwork()));
        assertEquals(1, count("/test/cache1"));
    }

    @Test
    public void cacheThenNetworkAnswersFromCacheAndRefreshesSilently() {
        TestApi api = HostManager.createService(TestApi.class);
        assertEquals("1", call(api.cacheThenNetwork()));
        List<String> second = enqueue(api.cacheThenNetwork());
        awaitMain(() -> count("/test/cache2") == 2);
        long refreshed = System.currentTimeMillis() + 500;
        awaitMain(() -> System.currentTimeMillis() > refreshed);
        assertEquals(List.of("1"), second);
        assertEquals("2", call(api.cacheThenNetwork()));
    }

    @Test
    public void networkElseCacheAnswersFromCacheOnlyWhenNetworkFails() {
        TestApi api = HostManager.createService(TestApi.class);
        assertEquals("1", call(api.networkElseCache()));
        assertEquals("2", call(api.networkElseCache()));
        down = true;
        try {
            assertEquals("2", call(api.networkElseCache()));
        } finally {
            down = false;
        }
    }
}
