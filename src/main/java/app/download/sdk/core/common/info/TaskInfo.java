package app.download.sdk.core.common.info;

import org.json.JSONObject;

/**
 * The app a download task delivers and the task's status.
 */
public interface TaskInfo {
    String getTitle();

    void setTitle(String title);

    String getUrl();

    String getFileName();

    String getSavePath();

    String getMimeType();

    String getPackageName();

    String getVersionName();

    String getMd5();

    String getAppName();

    Object getTag();

    int getStatus();

    void setStatus(int status);

    boolean isResumeEnabled();

    boolean isForceInstall();

    JSONObject getMetadata();

    JSONObject getHeaders();
}
