package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** A completion handler: runs on a finished download it says it handles. */
public interface TaskListener {
    boolean shouldHandle(DownloadInfo info);

    void handle(DownloadInfo info) throws BaseException;
}
