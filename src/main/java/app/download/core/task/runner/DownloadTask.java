package app.download.core.task.runner;

import app.download.core.api.base.config.ConfigExtra;
import app.download.core.api.base.config.ConfigListener;
import app.download.sdk.core.common.info.AppInfo;
import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;

import android.content.Context;

/**
 * One app download as DownloadTaskManager holds it: filled by the with-calls, started by bind,
 * pooled after release.
 */
public interface DownloadTask {
    DownloadTask withContext(Context context);

    DownloadTask withAppInfo(int clickType, AppInfo appInfo);

    DownloadTask withRequestInfo(RequestInfo requestInfo);

    DownloadTask withDownloadId(long downloadId);

    DownloadTask withTaskInfo(TaskInfo taskInfo);

    DownloadTask withDownloadOptions(DownloadOptions downloadOptions);

    DownloadTask withConfigExtra(ConfigExtra configExtra);

    DownloadTask withConfigListener(ConfigListener configListener);

    void bind();

    void applyConfig(int clickType);

    boolean release(int clickType);

    boolean isActive();

    long getLastActiveTime();

    void destroy();

    void setOption(boolean isPausedOnWifi);
}
