/*
 * Receives one download's status change, with a deletion flag, and receives the whole list when
 * the list changes.
 */
package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface DownloadInfoCallback {
    void onDownloadStatusChanged(DownloadInfo downloadInfo, boolean isDeleted);

    void onDownloadListChanged(List<DownloadInfo> downloadInfoList);
}
