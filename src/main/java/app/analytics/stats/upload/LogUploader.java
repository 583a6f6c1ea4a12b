/*
 * Sends stored analytics logs to the collector in two variants that share one pipeline. Each
 * variant runs on AsyncTask's thread pool and exits early unless the session is active and the
 * network is available. It then loads logs from the session's event logger, wraps them with device
 * and app fields from buildCommonParams, signs the JSON with a digest, gzips it and posts it. A
 * reply with code 0 leads to markUploaded, and markUploadAttempted follows after any reply as long
 * as nothing threw. uploadAll also restarts the heartbeat timer, while uploadEvents resets the
 * logger's insert count.
 */
package app.analytics.stats.upload;

import app.analytics.EventTracker;
import app.analytics.SessionInfo;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.branonex.analytics.model.LogModel;
import cn.branonex.analytics.model.ReqData;

import com.dratetia.support.host.StandInSetting;
import com.github.kevinsawicki.http.HttpRequest;
import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class LogUploader {
    /**
     * Builds the "c" block of each request. The oudid, os, app, brand, model and ck keys are put
     * whenever config is non-null, even if their values are null. The dt, res, channel, ct and la
     * keys are added only when non-empty. A null config gives an empty map.
     */
    private static Map<String, Object> buildCommonParams(SessionInfo config) {
        Map<String, Object> commonParams = new HashMap<>();

        if (config != null) {
            commonParams.put("oudid", config.providerId);
            commonParams.put("os", config.platform);
            commonParams.put("app", config.appKey);
            commonParams.put("brand", config.brand);
            commonParams.put("model", config.deviceModel);

            if (!TextUtils.isEmpty(config.appId)) {
                commonParams.put("dt", config.appId);
            }
            if (!TextUtils.isEmpty(config.networkType)) {
                commonParams.put("res", config.networkType);
            }

            commonParams.put("ck", config.platformType);

            if (!TextUtils.isEmpty(config.channel)) {
                commonParams.put("channel", config.channel);
            }
            if (!TextUtils.isEmpty(config.country)) {
                commonParams.put("ct", config.country);
            }
            if (!TextUtils.isEmpty(config.language)) {
                commonParams.put("la", config.language);
            }
        }

        return commonParams;
    }

    public static void uploadAll(SessionInfo config) {
        // The work runs off the caller's thread because it does disk and network I/O; uploadAll
        // returns at once and reports no result back.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean sessionActive = EventTracker.isSessionActive();
                    if (!sessionActive) {
                        return;
                    }

                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(config.appContext);
                    if (!networkAvailable) {
                        return;
                    }

                    // Cancels any running heartbeat timer and starts a new one before the log
                    // check, so the heartbeat restarts on every run that gets past the network
                    // check, even when nothing is pending.
                    if (config.heartbeatTimer != null) {
                        config.heartbeatTimer.cancel();
                        config.heartbeatTimer = null;
                    }
                    config.startHeartbeat();

                    List<LogModel> pendingLogs = config.eventLogger.loadPendingLogs();
                    // A null or empty list means nothing is sent and no log is marked.
                    if (pendingLogs == null || pendingLogs.isEmpty()) {
                        return;
                    }

                    ReqData requestData = new ReqData();
                    requestData.c = LogUploader.buildCommonParams(config);
                    requestData.d = pendingLogs;

                    String jsonPayload = EventTracker.gson.toJson(requestData);
                    // The signature is a digest of the uncompressed JSON with a fixed suffix
                    // appended, and it travels as the sign query parameter. It covers the JSON
                    // text, not the gzip bytes that are actually sent.
                    String sign = HashUtils.DEFAULT.digest(jsonPayload + "SIGN_SALT_PLACEHOLDER");

                    LogUtils.d(jsonPayload);

                    byte[] uncompressedData = jsonPayload.getBytes("utf-8");
                    ByteArrayOutputStream gzipOut = new ByteArrayOutputStream(uncompressedData.length);
                    GZIPOutputStream gzipStream = new GZIPOutputStream(gzipOut);
                    gzipStream.write(uncompressedData);
                    gzipStream.flush();
                    // finish() completes the gzip stream with its trailer before the bytes are
                    // read out below.
                    gzipStream.finish();
                    gzipStream.close();

                    byte[] compressedBody = gzipOut.toByteArray();
                    String endpoint = "http://rt-collector.example/rtanalysis/dcdatacoll.do?sign=" + sign;
                    HttpRequest httpRequest = HttpRequest.post(StandInSetting.route(endpoint));
                    httpRequest.connectTimeout(30000);
                    httpRequest.readTimeout(30000);
                    httpRequest.send(compressedBody);
                    String responseBody = httpRequest.body();

                    boolean uploadSuccess = false;
                    if (!TextUtils.isEmpty(responseBody)) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int responseCode = responseJson.optInt("code", -1);
                        // Unlike StatsUploadTask, success here is code 0. An empty body, or a
                        // missing code that defaults to -1, counts as failure.
                        if (responseCode == 0) {
                            uploadSuccess = true;
                            LogUtils.d("alldata success");
                            config.eventLogger.markUploaded(pendingLogs);
                        }
                    }

                    if (!uploadSuccess) {
                        LogUtils.d("responseBody: " + responseBody);
                        LogUtils.d("alldata fail");
                    }

                    gzipOut.close();

                    // Runs after both success and failure replies, but is skipped when any earlier
                    // step throws, since the catch below only logs the message.
                    config.eventLogger.markUploadAttempted(pendingLogs);
                } catch (Exception e) {
                    LogUtils.d("alldata exception " + e.getMessage());
                }
            }
        });
    }

    public static void uploadEvents(SessionInfo config) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean sessionActive = EventTracker.isSessionActive();
                    if (!sessionActive) {
                        return;
                    }

                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(config.appContext);
                    if (!networkAvailable) {
                        return;
                    }

                    // Resets the insert counter once the session and network checks pass and
                    // before anything is loaded or sent. The counter is therefore cleared even
                    // when no custom logs are found or the upload later fails.
                    config.eventLogger.resetInsertCount();

                    // Uses loadCustomLogs instead of loadPendingLogs; the rest of the pipeline
                    // matches uploadAll, except that no heartbeat restart happens here.
                    List<LogModel> customLogs = config.eventLogger.loadCustomLogs();
                    if (customLogs == null || customLogs.isEmpty()) {
                        return;
                    }

                    ReqData requestData = new ReqData();
                    requestData.c = LogUploader.buildCommonParams(config);
                    requestData.d = customLogs;

                    String jsonPayload = EventTracker.gson.toJson(requestData);
                    String sign = HashUtils.DEFAULT.digest(jsonPayload + "SIGN_SALT_PLACEHOLDER");

                    LogUtils.d(jsonPayload);

                    byte[] uncompressedData = jsonPayload.getBytes("utf-8");
                    ByteArrayOutputStream gzipOut = new ByteArrayOutputStream(uncompressedData.length);
                    GZIPOutputStream gzipStream = new GZIPOutputStream(gzipOut);
                    gzipStream.write(uncompressedData);
                    gzipStream.flush();
                    gzipStream.finish();
                    gzipStream.close();

                    byte[] compressedBody = gzipOut.toByteArray();
                    String endpoint = "http://rt-collector.example/rtanalysis/dcdatacoll.do?sign=" + sign;
                    HttpRequest httpRequest = HttpRequest.post(StandInSetting.route(endpoint));
                    httpRequest.connectTimeout(30000);
                    httpRequest.readTimeout(30000);
                    httpRequest.send(compressedBody);
                    String responseBody = httpRequest.body();

                    boolean uploadSuccess = false;
                    if (!TextUtils.isEmpty(responseBody)) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int responseCode = responseJson.optInt("code", -1);
                        if (responseCode == 0) {
                            uploadSuccess = true;
                            LogUtils.d("event success");
                            config.eventLogger.markUploaded(customLogs);
                        }
                    }

                    // Unlike uploadAll, the response body is not logged on failure.
                    if (!uploadSuccess) {
                        LogUtils.d("event fail");
                    }

                    // Here markUploadAttempted runs before gzipOut.close, the reverse of
                    // uploadAll. ByteArrayOutputStream.close has no effect, so the order does not
                    // change the result.
                    config.eventLogger.markUploadAttempted(customLogs);

                    gzipOut.close();
                } catch (Exception e) {
                    LogUtils.d("event exception " + e.getMessage());
                }
            }
        });
    }
}
