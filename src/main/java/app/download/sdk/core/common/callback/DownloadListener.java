package app.download.sdk.core.common.callback;

import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The steps of an app download as the task registry hands them on, on the main thread.
 */
public interface DownloadListener {
    void onDownloadStart(DownloadInfo downloadInfo, String source);

    void onDownloadFinish(RequestInfo requestInfo, DownloadOptions downloadOptions, TaskInfo taskInfo);

    void onDownloadSuccess(DownloadInfo downloadInfo);

    void onDownloadFailed(DownloadInfo downloadInfo, BaseException baseException, String source);

    void onDownloadPause(DownloadInfo downloadInfo, String source);
}
