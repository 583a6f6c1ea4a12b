/*
 * Mutable DownloadOptions model holding notification, priority, timeout, network, resume,
 * digest-check, cache and install flags. Instances are built with the nested Builder, which fills
 * one instance and returns it from build(); cache, timeout and priority can also be changed
 * afterwards through the DownloadOptions setters.
 */
package app.download.model;

import app.download.sdk.core.common.info.DownloadOptions;

/**
 * Download Setting Model
 */
public class DownloadSettings implements DownloadOptions {
    public DownloadSettings() {
    }

    /**
     * Notification, digest check, cache and the finish notice start enabled; the rest start false,
     * 0 or null.
     */
    protected boolean showNotification = true;
    protected int priority;
    protected boolean silent;
    protected boolean verifyDigest = true;
    /**
     * 0 until set; no range check is applied, so negative values are kept as given.
     */
    protected int timeoutSeconds;
    protected boolean cacheEnabled = true;
    protected boolean wifiOnly;
    protected boolean resumable;
    protected boolean notifyOnFinish = true;
    /**
     * No setter here or on Builder changes it, so isAutoInstall reports false unless set from this
     * package or a subclass.
     */
    protected boolean autoInstall;
    protected Object extra;

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        // The only way to turn caching off, since the Builder has no cache setter.
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public boolean isAutoInstall() {
        return autoInstall;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public boolean isVerifyDigest() {
        return verifyDigest;
    }

    @Override
    public boolean isNotifyOnFinish() {
        return notifyOnFinish;
    }

    public static final class Builder {
        /**
         * Shared with build(): the same instance comes back each time, so a builder used twice
         * yields one object.
         */
        DownloadSettings settings;

        public Builder() {
            settings = new DownloadSettings();
        }

        public Builder setShowNotification(boolean showNotification) {
            settings.showNotification = showNotification;
            return this;
        }

        public Builder setPriority(int priority) {
            // Same field the instance setPriority writes, so the later of the two calls wins.
            settings.priority = priority;
            return this;
        }

        @Deprecated
        public Builder setExtra(Object extra) {
            settings.extra = extra;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            settings.wifiOnly = wifiOnly;
            return this;
        }

        public DownloadSettings build() {
            return settings;
        }

        public Builder setResumable(boolean resumable) {
            settings.resumable = resumable;
            return this;
        }

        public Builder setTimeoutSeconds(int timeoutSeconds) {
            settings.timeoutSeconds = timeoutSeconds;
            return this;
        }

        @Deprecated
        public Builder setLegacyMode(boolean legacyMode) {
            return this;
        }

        public Builder setSilent(boolean silent) {
            settings.silent = silent;
            return this;
        }

        public Builder setVerifyDigest(boolean verifyDigest) {
            settings.verifyDigest = verifyDigest;
            return this;
        }

        public Builder setNotifyOnFinish(boolean notifyOnFinish) {
            settings.notifyOnFinish = notifyOnFinish;
            return this;
        }
    }
}
