package app.download.sdk.core.common.info;

/**
 * How a download task runs and tells of itself.
 */
public interface DownloadOptions {
    void setCacheEnabled(boolean cacheEnabled);

    void setTimeoutSeconds(int timeoutSeconds);

    void setPriority(int priority);

    int getPriority();

    int getTimeoutSeconds();

    boolean isWifiOnly();

    boolean isResumable();

    boolean isShowNotification();

    boolean isAutoInstall();

    boolean isCacheEnabled();

    boolean isVerifyDigest();

    boolean isNotifyOnFinish();
}
