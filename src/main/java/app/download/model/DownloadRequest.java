/*
 * Mutable RequestInfo implementation that carries the data for a download request: URLs, headers,
 * file naming, retry, threading and install flags, plus an optional listener, interceptor and
 * option model. The constructor is protected, so code outside this package and its subclasses gets
 * instances from the nested Builder, which writes into a single instance and returns it from
 * build(). A few setters on the request itself return this so values can be adjusted after
 * building. The rest are plain getters, except getAppName, which reads the title field, and
 * isTtPatchEnabled, which is computed from the settings JSON and the MIME type.
 */
package app.download.model;

import app.download.sdk.core.common.callback.DownloadListener;
import app.download.sdk.core.common.callback.Interceptor2;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.json.JsonUtils;
import app.download.sdk.settings.store.provider.SettingsProvider;


import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Download Request
 */
public class DownloadRequest implements RequestInfo {
    protected long startOffset;
    /**
     * urls, backupUrls, headers, userAgent, proxyUrl, backupHost, interceptor and settingsJson
     * have no setter here; they keep their defaults unless set from this package or a subclass.
     */
    protected List<String> urls;
    protected String referer;
    protected List<String> backupUrls;
    protected JSONObject extras;
    protected String packageName;
    protected String title;
    protected int maxRetry;
    protected String name;
    protected long fileSize;
    protected String description;
    protected int priority;
    protected long timestamp;
    protected String md5;
    protected String mimeType;
    protected Map<String, String> headers;
    /**
     * Defaults: retry, resume, mobile network, replace and logging are on, and forceInstall is
     * off.
     */
    protected boolean retryEnabled = true;
    protected Interceptor2 interceptor;
    protected boolean chunked;
    protected String savePath;
    protected JSONObject settingsJson;
    protected boolean resumeEnabled = true;
    protected String fileName;
    protected boolean forceInstall = false;
    protected String userAgent;
    protected DownloadSettings downloadSettings;
    protected boolean allowMobile = true;
    protected String cookie;
    protected DownloadListener downloadListener;
    protected boolean allowReplace = true;
    protected boolean autoInstall;
    /**
     * Starts at 2 and chunkCount at 1; the Builder sets neither, and only chunkCount has an
     * instance setter.
     */
    protected int threadCount = 2;
    protected String proxyUrl;
    protected String backupHost;
    protected boolean resumeSupported;
    protected boolean logEnabled = true;
    protected int chunkCount = 1;

    /**
     * Protected, so instances come from Builder, a subclass, or this package.
     */
    protected DownloadRequest() {
    }

    /**
     * Unlike the other instance setters it returns void, so it cannot sit inside a call chain.
     */
    public void setStartOffset(long value) {
        this.startOffset = value;
    }

    public DownloadRequest setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public DownloadRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public RequestInfo referer(String value) {
        // Delegates to setReferer so both entry points write the same field, then returns this
        // typed as RequestInfo.
        setReferer(value);
        return this;
    }

    @Override
    public List<String> getUrls() {
        return urls;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getStartOffset() {
        return startOffset;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    @Override
    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    @Override
    public boolean isForceInstall() {
        return forceInstall;
    }

    @Override
    public String getReferer() {
        return referer;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public JSONObject getSettingsJson() {
        return settingsJson;
    }

    @Override
    public boolean isAutoInstall() {
        return autoInstall;
    }

    @Override
    public int getMaxRetry() {
        return maxRetry;
    }

    @Override
    public String getCookie() {
        return cookie;
    }

    @Override
    public boolean isAllowReplace() {
        return allowReplace;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public List<String> getBackupUrls() {
        return backupUrls;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public String getAppName() {
        // Reads title, not name, so the app name comes from setTitle, while setName only affects
        // getName.
        return title;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Interceptor2 getInterceptor() {
        return interceptor;
    }

    @Override
    public boolean isChunked() {
        return chunked;
    }

    @Override
    public DownloadSettings getDownloadSettings() {
        return downloadSettings;
    }

    @Override
    public boolean isTtPatchEnabled() {
        // True only when the provider built from getSettingsJson() is non-null, its
        // apk_update_handler_enable int is 1 (1 when absent), and the MIME type is exactly
        // application/ttpatch; for example, that MIME type with the flag set to 0 gives false.
        return JsonUtils.isTtPatchEnabled(SettingsProvider.of(getSettingsJson()), getMimeType());
    }

    @Override
    public int getThreadCount() {
        return threadCount;
    }

    @Override
    public int getChunkCount() {
        return this.chunkCount;
    }

    @Override
    public String getProxyUrl() {
        return this.proxyUrl;
    }

    @Override
    public String getBackupHost() {
        return this.backupHost;
    }

    @Override
    public boolean isAllowMobile() {
        return this.allowMobile;
    }

    @Override
    public boolean isResumeSupported() {
        return this.resumeSupported;
    }

    @Override
    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    /**
     * Instance-level setter that can change chunkCount after build(), since the Builder has no
     * setter for it.
     */
    public DownloadRequest setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
        return this;
    }

    public static final class Builder {
        /**
         * Every Builder setter writes into this one instance; build() returns it uncopied, so
         * later builder calls still change the built request.
         */
        DownloadRequest request;

        public Builder() {
            this.request = new DownloadRequest();
        }

        public Builder setMaxRetry(int maxRetry) {
            request.maxRetry = maxRetry;
            return this;
        }

        public Builder setPriority(int priority) {
            request.priority = priority;
            return this;
        }

        @Deprecated
        public Builder setLegacyFileSize(long size) {
            // Forwards to setFileSize, so both write the same field and return this builder.
            setFileSize(size);
            return this;
        }

        public Builder setDownloadListener(DownloadListener downloadListener) {
            request.downloadListener = downloadListener;
            return this;
        }

        public Builder setDownloadSettings(DownloadSettings downloadSettings) {
            request.downloadSettings = downloadSettings;
            return this;
        }

        public Builder setExtras(JSONObject jsonObject) {
            // Stores the caller's JSONObject by reference; later edits by the caller show through
            // getExtras.
            request.extras = jsonObject;
            return this;
        }

        public Builder setName(String name) {
            request.name = name;
            return this;
        }

        public Builder setAllowReplace(boolean allowReplace) {
            request.allowReplace = allowReplace;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }


        public Builder setFileSize(long fileSize) {
            request.fileSize = fileSize;
            return this;
        }

        public Builder setSavePath(String savePath) {
            request.savePath = savePath;
            return this;
        }

        public Builder setResumeEnabled(boolean resumeEnabled) {
            request.resumeEnabled = resumeEnabled;
            return this;
        }

        public Builder setFileName(String fileName) {
            request.fileName = fileName;
            return this;
        }

        public Builder setStartOffset(long startOffset) {
            request.startOffset = startOffset;
            return this;
        }

        public Builder setAutoInstall(boolean isAutoInstall) {
            // Sets only the request's own flag; the autoInstall in DownloadSettings is a separate
            // value.
            request.autoInstall = isAutoInstall;
            return this;
        }

        public Builder setTitle(String title) {
            // Also the value getAppName returns.
            request.title = title;
            return this;
        }

        public Builder setMd5(String md5) {
            request.md5 = md5;
            return this;
        }

        public Builder setChunked(boolean chunked) {
            request.chunked = chunked;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            request.mimeType = mimeType;
            return this;
        }

        public Builder setCookie(String cookie) {
            request.cookie = cookie;
            return this;
        }
    }
}
