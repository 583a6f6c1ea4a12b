package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** A task's progress callback, carried by the task builder. */
public interface ProgressCallback {
    void onDownloadFailed(DownloadInfo info, BaseException e, int retryCount);
}
