package com.dratetia.support.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.cookie.CookieInterceptor;
import com.dratetia.support.cookie.CookieStore;
import com.dratetia.support.network.host.CacheConfig;
import com.lantalor.libapie.BranonexProtocol;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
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

    interface EncryptedApi {
        @Encrypt
        void put();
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

    /** Sends the request through the interceptor and answers it with Set-Cookie; the request sent. */
    private static Request send(Interceptor interceptor, Request request, String setCookie) throws IOException {
        List<Request> sent = new ArrayList<>();
        new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(chain -> {
            sent.add(chain.request());
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").header("Set-Cookie", setCookie).body(ResponseBody.create(null, "")).build();
        }).build().newCall(request).execute().close();
        return sent.get(0);
    }

    private static File publicKeyFile(KeyPair keys, File file) throws IOException {
        Files.write(file.toPath(), ("-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void encryptedPutKeepsItsMethodAndItsBodyDecrypts() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File key = publicKeyFile(keys, new File(RuntimeEnvironment.getApplication().getCacheDir(), "public.pem"));
        Request request = new Request.Builder().url("https://service.example/test/put")
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}"))
                .tag(Invocation.class, Invocation.of(EncryptedApi.class.getDeclaredMethod("put"), new ArrayList<>())).build();

        Request sent = send(new EncryptInterceptor(new RsaEncryptor(key.getPath())), request, "x=1");

        assertEquals("PUT", sent.method());
        assertEquals("1", sent.url().queryParameter("cl_encrypt"));
        Buffer body = new Buffer();
        sent.body().writeTo(body);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("{\"a\":1}", new String(cipher.doFinal(Base64.getMimeDecoder().decode(body.readUtf8())), StandardCharsets.UTF_8));
    }

    @Test
    public void encryptWaitsForTheKeyAnotherThreadIsReading() throws Exception {
        File fifo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "key.fifo");
        fifo.delete();
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        RsaEncryptor encryptor = new RsaEncryptor(fifo.getPath());
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            // The first call opens the key file, which blocks until the key is written.
            Future<String> first = pool.submit(() -> encryptor.encrypt("a"));
            Thread.sleep(300);
            Future<String> second = pool.submit(() -> encryptor.encrypt("b"));
            Thread.sleep(300);
            publicKeyFile(KeyPairGenerator.getInstance("RSA").generateKeyPair(), fifo);
            assertNotNull(first.get(10, TimeUnit.SECONDS));
            assertNotNull(second.get(10, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
    }

    @Test
    public void authCookieFromAResponseReachesTheStoresListener() throws IOException {
        CookieStore store = new CookieStore(RuntimeEnvironment.getApplication());
        List<String> told = new ArrayList<>();
        store.addListener(told::add);
        send(new CookieInterceptor(store), new Request.Builder().url("https://passport.service.example/login").build(), "dratetia_auth=token7; Path=/");
        assertEquals(List.of("token7"), told);
    }
}
