/*
 * Callback contract receiving a DownloadInfo with its new and previous int status.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadStatusListener {
    void onStatusChanged(DownloadInfo info, int newStatus, int oldStatus);
}
