/*
 * An OkHttp interceptor that adds app and device parameters to outgoing requests and appends a
 * "sign" query parameter. Before each request it may wait for a host update when the cookie store
 * has no valid cookie. It then picks options from the HostRegistry entry for the host, or from
 * request headers, and rebuilds the URL and, for POST forms, the form body. signQuery and signBody
 * hash the query and body, and generateSign maps the method number to a BranonexProtocol routine.
 * The device values are read from HostManager.appContext once, in the constructor.
 */
package com.dratetia.support.host;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.util.StringUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.cookie.CookieStore;
import com.lantalor.libapie.BranonexProtocol;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

class SignInterceptor implements Interceptor {

    /**
     * Captured once at construction and reused for every request.
     */
    private final String appVersion, openUDID, appChannel, appName, systemVersion, deviceModel, deviceBrand, androidId;
    private final CookieStore provider;

    @SuppressLint("HardwareIds")
    protected SignInterceptor(CookieStore provider) {
        this.appVersion = SystemUtils.getVersionName(HostManager.appContext);
        this.openUDID = DeviceUuidFactory.getInstance(HostManager.appContext).getDeviceUuid().toString();
        this.appChannel = SystemUtils.getChannel(HostManager.appContext);
        this.appName = SystemUtils.getAppName(HostManager.appContext);
        this.systemVersion = Build.VERSION.RELEASE;
        this.deviceModel = Build.MODEL;
        this.deviceBrand = Build.BRAND;
        this.androidId = Settings.Secure.getString(HostManager.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.provider = provider;
    }

    private String signQuery(int signMethod, String query) {
        // A null query is signed as "&". Otherwise '&' is appended, except for method 5, so "a=1"
        // hashes as "a=1&" for method 3 but as "a=1" for method 5. Any failure yields "", and
        // intercept then adds no sign.
        if (query == null) {
            query = "&";
        } else if (signMethod != 5) {
            query = query + "&";
        }
        try {
            return generateSign(signMethod, HashUtils.hashString(query));
        } catch (Exception e) {
            return "";
        }
    }

    private String signBody(int signMethod, String query, Buffer buffer) {
        try {
            byte[] body = buffer.readByteArray();
            // The query signature and the signature of the body hash are concatenated, and that
            // string is hashed again. Reading the buffer drains it, and it is closed in every
            // case.
            String bodyString = signQuery(signMethod, query) + generateSign(signMethod, HashUtils.hashBytes(body));
            return HashUtils.hashString(bodyString);
        } catch (Exception e) {
            return "";
        } finally {
            buffer.close();
        }
    }

    private String generateSign(int signMethod, String s) {
        // Methods 3 and 5 use the same routine and differ only in how signQuery adds '&'. Unknown
        // numbers yield "".
        if (signMethod == 1) {
            return BranonexProtocol.generateDratetiaSign(HostManager.appContext, s);
        } else if (signMethod == 2) {
            return BranonexProtocol.generateQueryViolationsSign(HostManager.appContext, s);
        } else if (signMethod == 3) {
            return BranonexProtocol.generateCommonSign(HostManager.appContext, s);
        } else if (signMethod == 4) {
            return BranonexProtocol.generateTokenSign(HostManager.appContext, s);
        } else if (signMethod == 5) {
            return BranonexProtocol.generateCommonSign(HostManager.appContext, s);
        } else if (signMethod == 6) {
            return BranonexProtocol.generateDrivingTestSign(HostManager.appContext, s);
        }
        return "";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Runs the pending host update task if there is one. It then takes and at once releases
        // the read lock, which blocks only while the write side of hostLock is held, so the
        // request waits for an update in progress.
        if (!provider.hasValidCookie()) {
            if (HostManager.hostUpdateTask != null) HostManager.hostUpdateTask.run();
            // 等待正在进行的 host 更新完成
            try {
                HostManager.hostLock.readLock().lock();
            } finally {
                HostManager.hostLock.readLock().unlock();
            }
        }
        Request request = chain.request();
        String host = request.url().host();
        HostConfig config = HostRegistry.hostConfigs.get(host);
        boolean allowUpdate;
        int signMethod;
        // A registered host config wins over the "needSystemParam" and "signMethod" headers. A
        // missing or unparsable signMethod header becomes -1.
        if (config != null) {
            allowUpdate = config.needsSystemParams();
            signMethod = config.signMethod();
        } else {
            allowUpdate = "1".equals(request.header("needSystemParam"));
            try {
                String sign = request.header("signMethod");
                signMethod = Integer.parseInt(sign != null ? sign : "-1");
            } catch (Exception e) {
                LogUtils.logError(e);
                signMethod = -1;
            }
        }
        // 验证是否存在不做处理
        if (!allowUpdate && signMethod == -1) return chain.proceed(request);

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // For method 2 the sign is computed over the path prefixed with "/violation2" plus the
        // query.
        boolean hasAppId = signMethod == 2; // 违章查询需要添加 appid=1
        if (hasAppId) urlBuilder.addQueryParameter("appid", "1");

        // 获取 oaid
        String oaid = SystemUtils.getOaid(HostManager.appContext);
        HttpUrl requestUrl = null;
        FormBody requestBody = null;
        if (allowUpdate) {
            // 添加 oaid
            if (!TextUtils.isEmpty(oaid)) {
                urlBuilder.addQueryParameter("_oaid", oaid);
            }
            // 参数添加
            requestUrl = urlBuilder.addQueryParameter("appVersion", appVersion)
                    .addQueryParameter("openUDID", openUDID)
                    .addQueryParameter("appChannel", appChannel)
                    .addQueryParameter("os", "Android")
                    .addQueryParameter("app", appName)
                    .addQueryParameter("systemVersion", systemVersion)
                    .addQueryParameter("deviceBrand", deviceBrand)
                    .addQueryParameter("model", deviceModel)
                    .addQueryParameter("androidId", androidId)
                    .build(); // 等待生成 sign 时使用

            // Only POST requests with a FormBody get the parameters in the body as well. The
            // original fields are copied in order and then the system parameters are appended,
            // skipping empty values; other bodies stay as they are.
            if ("POST".equals(request.method()) && (request.body() instanceof FormBody)) {
                // 修改 FormBody 内容追加
                FormBody req = (FormBody) request.body();
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < req.size(); i++) {
                    builder.add(req.name(i), req.value(i));
                }
                if (StringUtils.isNotEmpty(appVersion)) builder.add("appVersion", appVersion);
                if (StringUtils.isNotEmpty(openUDID)) builder.add("openUDID", openUDID);
                if (StringUtils.isNotEmpty(appChannel)) builder.add("appChannel", appChannel);
                if (StringUtils.isNotEmpty("Android")) builder.add("os", "Android");
                if (StringUtils.isNotEmpty(appName)) builder.add("app", appName);
                if (StringUtils.isNotEmpty(systemVersion)) builder.add("systemVersion", systemVersion);
                if (StringUtils.isNotEmpty(deviceBrand)) builder.add("deviceBrand", deviceBrand);
                if (StringUtils.isNotEmpty(deviceModel)) builder.add("model", deviceModel);
                if (StringUtils.isNotEmpty(androidId)) builder.add("androidId", androidId);
                if (StringUtils.isNotEmpty(oaid)) builder.add("_oaid", oaid);
                requestBody = builder.build();
            }
        } else {
            requestUrl = urlBuilder.build();
        }

        // 生成 sign 参数
        if (signMethod > 0) {
            String sign = null;
            // The query is taken before "sign" is added, so the signature covers appid and all
            // system parameters.
            String encodedQuery = requestUrl.encodedQuery();
            if (hasAppId) {
                String encodedPath = request.url().encodedPath();
                // The appid branch comes before the POST check. For example, path "/q" and query
                // "appid=1&x=2" sign the string "/violation2/q?appid=1&x=2".
                String signString = "/violation2" + encodedPath + "?" + encodedQuery;
                sign = generateSign(signMethod, signString);
            } else if ("POST".equals(request.method())) {
                Buffer buffer = new Buffer();
                // The rebuilt form, when present, is what gets signed, so the signature matches
                // the body that is actually sent.
                if (requestBody != null) {
                    requestBody.writeTo(buffer);
                } else if (request.body() != null) {
                    request.body().writeTo(buffer);
                }
                sign = signBody(signMethod, encodedQuery, buffer);
            } else { // GET 请求签名
                sign = signQuery(signMethod, encodedQuery);
            }
            if (StringUtils.isNotEmpty(sign)) {
                // urlBuilder already holds every added parameter, so the result is requestUrl with
                // sign appended. An empty sign is left out.
                requestUrl = urlBuilder.addQueryParameter("sign", sign).build();
            }
        }
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(requestUrl);
        // The body is replaced only when a new form was built; otherwise newBuilder keeps the
        // original method and body.
        if (requestBody != null) {
            requestBuilder.post(requestBody);
        }
        return chain.proceed(requestBuilder.build());
    }

}
