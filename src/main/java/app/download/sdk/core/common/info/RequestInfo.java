package app.download.sdk.core.common.info;

import app.download.sdk.core.common.callback.DownloadListener;
import app.download.sdk.core.common.callback.Interceptor2;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * What an app download asks for: where from, where to and how.
 */
public interface RequestInfo {
    RequestInfo referer(String value);

    List<String> getUrls();

    String getPackageName();

    long getFileSize();

    String getDescription();

    long getTimestamp();

    long getStartOffset();

    String getMd5();

    String getMimeType();

    Map<String, String> getHeaders();

    boolean isRetryEnabled();

    boolean isResumeEnabled();

    boolean isForceInstall();

    String getReferer();

    String getUserAgent();

    JSONObject getSettingsJson();

    boolean isAutoInstall();

    int getMaxRetry();

    String getCookie();

    boolean isAllowReplace();

    String getName();

    String getSavePath();

    String getFileName();

    DownloadListener getDownloadListener();

    List<String> getBackupUrls();

    JSONObject getExtras();

    String getAppName();

    int getPriority();

    Interceptor2 getInterceptor();

    boolean isChunked();

    DownloadOptions getDownloadSettings();

    boolean isTtPatchEnabled();

    int getThreadCount();

    int getChunkCount();

    String getProxyUrl();

    String getBackupHost();

    boolean isAllowMobile();

    boolean isResumeSupported();

    boolean isLogEnabled();

    /**
     * The key a download task is held under: the request's first url.
     */
    default String getUniqueCode() {
        List<String> urls = getUrls();
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }
}
