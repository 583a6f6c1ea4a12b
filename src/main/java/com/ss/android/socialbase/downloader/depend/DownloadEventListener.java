package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Receives a download task's state changes. */
public interface DownloadEventListener {
    void onInfoChanged(DownloadInfo info);

    void onCompleted(DownloadInfo info);

    void onFailed(DownloadInfo info, BaseException e);
}
