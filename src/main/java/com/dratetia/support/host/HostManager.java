/*
 * Central setup and factory for Retrofit services. init stores the context and environment, builds
 * one shared Retrofit builder over an OkHttp client with cache, custom, encryption, signing,
 * host-rewrite, cookie and common interceptors, and starts a HostUpdateTask on the dispatcher's
 * executor. createService then reads a service's @ApiHost, picks the URL for the environment,
 * registers a HostConfig under a unique host name and builds the service against that host.
 * HostRewriteInterceptor later maps the unique host to a resolved or fallback host under hostLock,
 * which HostUpdateTask holds for writing while it loads hosts. init must run before createService.
 */
package com.dratetia.support.host;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.network.host.CacheCallAdapterFactory;
import com.dratetia.support.host.cache.CacheInterceptor;
import com.dratetia.support.network.host.MainThreadExecutor;
import com.dratetia.support.cookie.CookieInterceptor;
import com.dratetia.support.cookie.CookieStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantalor.libapie.BranonexProtocol;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.CacheDelegate;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HostManager {
    private static final Gson serviceGson = new Gson();
    private static CacheDelegate cacheDelegate;
    /**
     * Set by init; createService treats null as a sign that init has not run, and HostUpdateTask
     * reads it for the files directory and device details.
     */
    protected static Context appContext;
    /**
     * 1 selects the pre URL, 2 the test URL, and any other value the release URL.
     */
    private static int environment;
    /**
     * Built on the first init and reused afterwards, so later init calls with a different config
     * do not rebuild the client or converters.
     */
    private static Retrofit.Builder retrofitBuilder;
    private static CookieStore hostProvider;
    /**
     * Guards HostRegistry.resolvedHosts: HostUpdateTask takes the write lock while it fills the
     * map, and the rewrite interceptor reads the map under the read lock.
     */
    static final ReentrantReadWriteLock hostLock = new ReentrantReadWriteLock();
    static HostUpdateTask hostUpdateTask;
    /**
     * Ensures the host update task is launched only once, even if init is called again.
     */
    private static boolean initialized = false;

    /**
     * 初始化 HostManager
     *
     * @param config HostManager配置
     */
    public static void init(HostManagerConfig config) {

        BranonexProtocol.init(config.context);
        appContext = config.context;
        environment = config.environment;

        if (hostProvider == null) {
            hostProvider = new CookieStore(appContext);
        }
        // A new Dispatcher is created on every call, but it reaches the client and runs the host
        // task only on the first call, when both are still unset.
        Dispatcher dispatcher = new Dispatcher();
        if (retrofitBuilder == null) {
            retrofitBuilder = buildRetrofit(dispatcher, hostProvider, config);
        }
        if (hostUpdateTask == null) {
            hostUpdateTask = new HostUpdateTask(environment, hostProvider, config.interceptors);
        }
        if (!initialized) {
            initialized = true;
            // The task runs asynchronously on the dispatcher's thread pool, so init returns
            // without waiting for host resolution.
            dispatcher.executorService().execute(hostUpdateTask);
        }

    }

    /**
     * Does nothing before init has created the cache.
     */
    public static void clearCache() {
        if (cacheDelegate != null) {
            cacheDelegate.clearAll();
        }
    }

    /**
     * Returns an empty string before init has created the cookie store.
     */
    public static String getAuthToken() {
        if (hostProvider != null) {
            return hostProvider.getCookieValue();
        }
        return "";
    }

    /**
     * Packs the older argument list into a HostManagerConfig and delegates to init.
     */
    @Deprecated
    public static void initLegacy(Context context, final int environment,
                                  List<Interceptor> interceptors,
                                  List<Interceptor> networkInterceptors,
                                  GsonBuilder serviceGsonBuilder) {
        HostManagerConfig.Builder configBuilder = new HostManagerConfig.Builder();
        configBuilder.setContext(context);
        configBuilder.setEnvironment(environment);
        configBuilder.setInterceptors(interceptors);
        configBuilder.setNetworkInterceptors(networkInterceptors);
        configBuilder.setGsonBuilder(serviceGsonBuilder);
        init(configBuilder.build());
    }

    /**
     * Synchronized because it sets the shared builder's base URL and then builds from it; two
     * threads interleaving here could each build with the other's URL.
     */
    public static synchronized <T> T createService(Class<T> clazz) {
        if (appContext == null) {
            throw new IllegalStateException("没有调用init初始化");
        }
        // 获取 @HOST
        ApiHost apiHost = clazz.getAnnotation(ApiHost.class);
        if (apiHost == null) {
            throw new IllegalStateException(clazz.getName() + "需要定义@HOST");
        }

        String apiHostUrl;
        if (environment == 1) {
            apiHostUrl = apiHost.preUrl();
        } else if (environment == 2) {
            apiHostUrl = apiHost.testUrl();
        } else {
            apiHostUrl = apiHost.releaseUrl();
        }
        // An empty URL for the chosen environment falls back to the release URL; for example,
        // environment 2 with no testUrl uses releaseUrl. A URL that HttpUrl cannot parse gives
        // null and the exception below.
        HttpUrl baseUrl = HttpUrl.parse(TextUtils.isEmpty(apiHostUrl) ? apiHost.releaseUrl() : apiHostUrl);
        if (baseUrl == null) {
            throw new IllegalStateException(clazz.getName() + "没有找到对应环境Host baseUrl");
        }

        HostConfig config = new HostConfig(
                baseUrl.host(),
                apiHost.dynamicHostKey(),
                apiHost.needSystemParam(),
                apiHost.signMethod());

        // The host is made unique by appending the config's suffix, so a host h with suffix s
        // becomes h.s. This name keys the HostConfig, which lets HostRewriteInterceptor recognise
        // requests from this service.
        String uniqueHost = baseUrl.host() + "." + config.getHostSuffix();
        HttpUrl uniqueHostUrl = baseUrl.newBuilder().host(uniqueHost).build();
        HostRegistry.hostConfigs.put(uniqueHostUrl.host(), config);

        Retrofit.Builder builder = retrofitBuilder;
        // Every service shares the same OkHttp client, call adapter and converters; only the base
        // URL differs per build.
        builder.baseUrl(uniqueHostUrl);
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    private static Retrofit.Builder buildRetrofit(Dispatcher dispatcher,
                                                  CookieStore provider,
                                                  HostManagerConfig config) {
        // Responses are cached in a retrofitcache folder in the app cache directory, capped at 50
        // * 1024 * 1024 = 52,428,800 bytes.
        File cacheDir = new File(appContext.getCacheDir(), "retrofitcache");
        if (cacheDelegate == null) {
            cacheDelegate = new CacheDelegate(cacheDir, 50 * 1024 * 1024);
        }

        OkHttpClient.Builder okHttpClientBuilder =
                new OkHttpClient.Builder()
                        .dispatcher(dispatcher)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(20, TimeUnit.SECONDS);

        // Application interceptors run in the order they are added: cache, custom ones,
        // encryption, signing, host rewrite, cookie, then common. Encryption and signing therefore
        // see the unique host before it is rewritten.
        okHttpClientBuilder.addInterceptor(new CacheInterceptor(
                cacheDelegate,
                config.cacheUrls.toArray(new String[0])));

        // 自定义 interceptors
        if (config.interceptors != null) {
            for (int i = 0; i < config.interceptors.size(); i++) {
                okHttpClientBuilder.addInterceptor(config.interceptors.get(i));
            }
        }

        // 注册加密 interceptor
        RsaEncryptor encryptor = null;
        // An asset key file takes precedence over an inline key; with neither, no encryption
        // interceptor is added and @Encrypt requests go out unencrypted.
        if (config.encryptKeyAsset != null) {
            encryptor = new RsaEncryptor(appContext.getAssets(), config.encryptKeyAsset);
        } else if (config.encryptKey != null) {
            encryptor = new RsaEncryptor(config.encryptKey);
        }
        if (encryptor != null) {
            okHttpClientBuilder.addInterceptor(new EncryptInterceptor(encryptor));
        }

        // 注册其他 interceptors
        okHttpClientBuilder
                .addInterceptor(new SignInterceptor(provider))
                .addInterceptor(new HostRewriteInterceptor())
                .addInterceptor(new CookieInterceptor(provider))
                .addInterceptor(new CommonInterceptor());

        // Network interceptors run after all the application interceptors above, so they see the
        // rewritten request.
        if (config.networkInterceptors != null && config.networkInterceptors.size() > 0) {
            for (int i = 0; i < config.networkInterceptors.size(); i++) {
                okHttpClientBuilder.addNetworkInterceptor(config.networkInterceptors.get(i));
            }
        }

        MainThreadExecutor executor = new MainThreadExecutor();
        ExecutorService orangeExecutor = dispatcher.executorService();
        // Callbacks are delivered on the main-thread executor, and the cache adapter also receives
        // the dispatcher's executor and the same cache URL list as the CacheInterceptor.
        CacheCallAdapterFactory factory = new CacheCallAdapterFactory(cacheDelegate, executor, orangeExecutor, config.cacheUrls.toArray(new String[0]));

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.callbackExecutor(executor);
        retrofitBuilder.addCallAdapterFactory(factory);

        // The custom GsonBuilder must be set in GsonHolder before getGson is called below, so that
        // the Gson converter is built with it.
        if (config.gsonBuilder != null) {
            GsonHolder.setGsonBuilder(config.gsonBuilder);
        }

        // Retrofit tries converter factories in the order they are added, so String results are
        // handled first, then the JSON factory, and Gson handles the remaining types.
        retrofitBuilder
                .addConverterFactory(new StringConverterFactory()) // 优先 String
                .addConverterFactory(new JsonConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()));

        retrofitBuilder.client(okHttpClientBuilder.build());

        return retrofitBuilder;
    }

}
