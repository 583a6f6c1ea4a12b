package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;

import com.dratetia.support.host.StandInSetting;
import com.meizu.cloud.pushsdk.network.error.ResponseDetail;
import com.meizu.cloud.pushsdk.network.response.PushResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP client of the Meizu push server. Each request is a form POST of its parameters plus
 * "sign", the MD5 of the sorted key=value pairs followed by the app key; the answer body is
 * returned as text.
 */
public class PushRequestClient {

    /** Server root; the push server of the app's environment. */
    public static String baseUrl = "https://push.example";

    private final Context context;

    public PushRequestClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public PushResponse<String> register(String appId, String appKey, String deviceId) {
        return request("/garcia/api/client/message/registerPush", appKey, "appId", appId, "deviceId", deviceId);
    }

    public PushResponse<String> subscribeAlias(String appId, String appKey, String pushId, String alias) {
        return request("/garcia/api/client/message/subscribeAlias", appKey, "appId", appId, "pushId", pushId, "alias", alias);
    }

    public PushResponse<String> unsubscribeAlias(String appId, String appKey, String pushId, String alias) {
        return request("/garcia/api/client/message/unSubscribeAlias", appKey, "appId", appId, "pushId", pushId, "alias", alias);
    }

    public PushResponse<String> upload(String appId, String appKey, String pushId, File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            return request("/garcia/api/client/log/upload", appKey, "appId", appId, "pushId", pushId,
                    "fileName", file.getName(), "content", android.util.Base64.encodeToString(content.toByteArray(), android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            return PushResponse.failure(new ResponseDetail(-1, e.getMessage(), null));
        }
    }

    /** keyValues: name, value, name, value ...; null values are left out. */
    public PushResponse<String> request(String path, String appKey, String... keyValues) {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        StringBuilder signText = new StringBuilder();
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signText.append(entry.getKey()).append('=').append(entry.getValue());
                form.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            form.append("sign=").append(md5(signText + (appKey == null ? "" : appKey)));
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInSetting.route(baseUrl + path)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            String text = body.toString("UTF-8");
            if (code == 200) {
                return PushResponse.success(text);
            }
            return PushResponse.failure(new ResponseDetail(code, connection.getResponseMessage(), text));
        } catch (Exception e) {
            return PushResponse.failure(new ResponseDetail(-1, String.valueOf(e.getMessage()), null));
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
