package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Receives a task's result events and answers whether it may go on. */
public interface DownloadResultHolder {
    void onEvent(int eventType, DownloadInfo info, String fileName, String from);

    boolean checkState(boolean startDownload);

    String getTag();
}
