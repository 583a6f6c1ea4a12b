/*
 * Background job that obtains an auth cookie when none is valid and, in environment 0, fetches the
 * host table that HostRewriteInterceptor uses for dynamic keys. It holds HostManager.hostLock for
 * writing while it works, so rewrites wait. If a cached host file loads first, the lock is
 * released early and the network result only refreshes the file. The table comes from a passport
 * endpoint, is decrypted with HostUtils' cipher, is stored in HostRegistry.resolvedHosts and is
 * saved to a cache file for the next run.
 */
package com.dratetia.support.host;

import android.os.Build;
import android.util.Base64;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.clutils.utils.IoUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.cookie.CookieInterceptor;
import com.dratetia.support.cookie.CookieStore;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

class HostUpdateTask implements Runnable {

    private int environment;
    private String passportHost;
    private CookieStore hostProvider;
    private List<Interceptor> interceptors;

    /**
     * Environments 1 and 2 pick the pre and test passport hosts; any other value picks the release
     * host.
     */
    HostUpdateTask(int environment, CookieStore hostProvider, List<Interceptor> interceptors) {
        this.environment = environment;
        if (environment == 1) {
            passportHost = "passportpre.service.example";
        } else if (environment == 2) {
            passportHost = "passport-test.service.example";
        } else {
            passportHost = "passport.service.example";
        }
        this.hostProvider = hostProvider;
        this.interceptors = interceptors;
    }

    /**
     * Reads the cached JSON object, which maps keys to URL strings, into resolvedHosts and reports
     * whether at least one entry parsed. Values that HttpUrl cannot parse are skipped. A missing
     * file gives false, and a read or JSON error also gives false, even if some entries were
     * already added.
     */
    private boolean loadCachedHosts(File cacheFile) {
        boolean hasCache = false;
        if (cacheFile.exists()) {
            BufferedSource source = null;
            try {
                source = Okio.buffer(Okio.source(cacheFile));
                JSONObject oldHosts = new JSONObject(source.readUtf8());
                Iterator<String> keys = oldHosts.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    HttpUrl value = HttpUrl.parse(oldHosts.optString(key));
                    if (value != null) {
                        HostRegistry.resolvedHosts.put(key, value);
                        hasCache = true;
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                IoUtils.closeQuietly(source);
            }
        }
        return hasCache;
    }

    @Override
    public void run() {
        // If another thread holds the write lock, or tryLock fails, this run does nothing instead
        // of waiting.
        boolean locked = HostManager.hostLock.isWriteLocked();
        if (!locked) {
            if (HostManager.hostLock.writeLock().tryLock()) {
                try {
                    OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
                    // This client is separate from the service client: it carries only the cookie
                    // interceptor and the caller's custom interceptors, so no signing, encryption
                    // or host rewrite applies to these calls.
                    okHttpBuilder.addInterceptor(new CookieInterceptor(hostProvider));
                    if (interceptors != null) {
                        for (int i = 0; i < interceptors.size(); i++) {
                            okHttpBuilder.addInterceptor(interceptors.get(i));
                        }
                    }
                    OkHttpClient client = okHttpBuilder
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    // 没有有效 cookie 时先请求获取 auth cookie
                    if (!hostProvider.hasValidCookie()) {
                        // The response is closed without being read, so any effect of this call
                        // comes only through the client's interceptors. The same device and app
                        // query parameters are sent with the host request below.
                        HttpUrl cookieUrl = new HttpUrl.Builder()
                                .scheme("https").host(passportHost)
                                .addPathSegment("api_v2")
                                .addPathSegment("get_auth_cookie")
                                .addQueryParameter("appVersion",
                                        SystemUtils.getVersionName(HostManager.appContext))
                                .addQueryParameter("openUDID",
                                        DeviceUuidFactory.getInstance(HostManager.appContext).getDeviceUuid()
                                                .toString())
                                .addQueryParameter("appChannel",
                                        SystemUtils.getChannel(HostManager.appContext))
                                .addQueryParameter("os", "Android")
                                .addQueryParameter("app",
                                        SystemUtils.getAppName(HostManager.appContext))
                                .addQueryParameter("systemVersion", Build.VERSION.RELEASE)
                                .addQueryParameter("model", Build.MODEL)
                                .build();
                        Request cookieRequest = new Request.Builder().url(cookieUrl).build();
                        Response cookieResponse = client.newCall(cookieRequest).execute();
                        cookieResponse.close();
                    }

                    // 附加应用参数请求Host
                    if (environment == 0) {
                        // The cache file is hosts/cache under the app files directory, and mkdir
                        // creates only that single missing parent folder.
                        File file = new File(HostManager.appContext.getFilesDir(),
                                "hosts" + File.separator + "cache");
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdir();
                        }
                        boolean hasCache = loadCachedHosts(file);
                        // With a usable cache, the write lock is released before the network call,
                        // so rewrites can go ahead with the cached hosts while the fresh table is
                        // fetched.
                        if (hasCache) {
                            if (HostManager.hostLock.isWriteLocked()) {
                                if (HostManager.hostLock.writeLock().isHeldByCurrentThread()) {
                                    HostManager.hostLock.writeLock().unlock();
                                }
                            }
                        }
                        HttpUrl hostUrl = new HttpUrl.Builder()
                                .scheme("https")
                                .host(passportHost)
                                .addPathSegment("app")
                                .addPathSegment("host")
                                .addQueryParameter("appVersion",
                                        SystemUtils.getVersionName(HostManager.appContext))
                                .addQueryParameter("openUDID",
                                        DeviceUuidFactory
                                                .getInstance(HostManager.appContext)
                                                .getDeviceUuid()
                                                .toString())
                                .addQueryParameter("appChannel",
                                        SystemUtils.getChannel(HostManager.appContext))
                                .addQueryParameter("os", "Android")
                                .addQueryParameter("app", SystemUtils.getAppName(HostManager.appContext))
                                .addQueryParameter("systemVersion", Build.VERSION.RELEASE)
                                .addQueryParameter("model", Build.MODEL).build();
                        Request hostRequest = new Request.Builder().url(hostUrl).build();
                        Response hostResponse = client.newCall(hostRequest).execute();

                        String hosts = null;
                        // On an unsuccessful response the response is only closed, and neither the
                        // map nor the file changes.
                        if (hostResponse.isSuccessful()) {
                            String body = hostResponse.body().string();
                            hostResponse.body().close();
                            JSONObject hostsJson = new JSONObject(body);
                            int code = hostsJson.optInt("code");
                            JSONObject data = hostsJson.optJSONObject("data");
                            // Only code 1 together with a data object yields a hosts string;
                            // otherwise hosts stays null and decryption is skipped.
                            if (code == 1 && data != null) {
                                hosts = data.optString("hosts");
                            }

                            // 解密 hosts
                            Cipher hostCipher = HostUtils.getHostsCipher();
                            if (hostCipher != null && hosts != null) {
                                // The hosts field is Base64 text without line wrapping. It is
                                // decoded, decrypted in one doFinal call, and the bytes are turned
                                // into a string with the platform default charset.
                                byte[] hostBytes = hostCipher.doFinal(
                                        Base64.decode(hosts.getBytes(), Base64.NO_WRAP));
                                String finalHosts = new String(hostBytes);

                                // When the cache already filled the map, the fresh table is not
                                // applied now; it is only written to the file and takes effect on
                                // a later run.
                                if (!hasCache) {
                                    hostsJson = new JSONObject(finalHosts);
                                    Iterator<String> keys = hostsJson.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        HttpUrl value = HttpUrl.parse(hostsJson.optString(key));
                                        if (value != null) HostRegistry.resolvedHosts.put(key, value);
                                    }
                                }

                                // The decrypted table overwrites the cache file that
                                // loadCachedHosts reads on the next run.
                                BufferedSink sink = Okio.buffer(Okio.sink(file));
                                sink.writeUtf8(finalHosts);
                                sink.flush();
                                sink.close();
                            }
                        } else {
                            hostResponse.close();
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including network, JSON or cipher errors, is printed and
                    // swallowed, and the task makes no further attempt.
                    e.printStackTrace();
                } finally {
                    // Unlocks only if this thread still holds the lock, since it may already have
                    // been released after the cache loaded.
                    if (HostManager.hostLock.isWriteLocked()) {
                        if (HostManager.hostLock.writeLock().isHeldByCurrentThread()) {
                            HostManager.hostLock.writeLock().unlock();
                        }
                    }
                }
            }
        }
    }

}
