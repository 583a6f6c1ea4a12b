/*
 * Mutable TaskInfo data holder for a download task. The nested Builder writes straight into one
 * instance and build() hands that same instance back, so setter calls made on the builder after
 * build() still change the returned object. Title and status can also be changed later through the
 * TaskInfo setters on the built object.
 */
package app.download.model;

import app.download.sdk.core.common.info.TaskInfo;

import org.json.JSONObject;

public class DownloadInfo2 implements TaskInfo {
    protected String title;
    protected String appName;
    protected String packageName;
    protected String url;
    /**
     * Starts true, and forceInstall starts false, until the builder overrides them.
     */
    protected boolean resumeEnabled = true;
    protected String savePath;
    protected String fileName;
    protected boolean forceInstall = false;
    /**
     * Marked transient, so serialization that honours the modifier drops the tag; no builder
     * method sets it.
     */
    protected transient Object tag;
    protected String md5;
    protected String versionName;
    protected String mimeType;
    /**
     * headers, metadata and savePath have no builder setter; they stay null unless set from this
     * package or a subclass.
     */
    protected JSONObject headers;
    protected JSONObject metadata;
    protected int status;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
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
    public JSONObject getMetadata() {
        // Returns the stored JSONObject itself, so changes a caller makes to it show up in this
        // task.
        return metadata;
    }

    @Override
    public JSONObject getHeaders() {
        return headers;
    }

    public static final class Builder {
        /**
         * The single instance every setter mutates; the builder never creates a fresh copy.
         */
        DownloadInfo2 info;

        public Builder() {
            this.info = new DownloadInfo2();
        }

        public Builder setPackageName(String packageName) {
            info.packageName = packageName;
            return this;
        }

        /**
         * Sets the initial status; later changes go through setStatus on the built task.
         */
        public Builder setStatus(int status) {
            info.status = status;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setResumeEnabled(boolean resumeEnabled) {
            info.resumeEnabled = resumeEnabled;
            return this;
        }

        public DownloadInfo2 build() {
            // Returns the shared instance rather than a copy, so one builder yields only one
            // object.
            return info;
        }

        @Deprecated
        public Builder setLegacyFlag(boolean b) {
            return this;
        }

        public Builder setFileName(String fileName) {
            info.fileName = fileName;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public Builder setForceInstall(boolean forceInstall) {
            info.forceInstall = forceInstall;
            return this;
        }

        public Builder setVersionName(String versionName) {
            info.versionName = versionName;
            return this;
        }

        public Builder setMd5(String md5) {
            info.md5 = md5;
            return this;
        }

        @Deprecated
        public Builder setLegacyName(String legacyName) {
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setAppName(String appName) {
            info.appName = appName;
            return this;
        }
    }
}
