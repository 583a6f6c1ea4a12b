/*
 * Notified when a download fails, with its info, the exception and an extra int argument.
 */
package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadErrorCallback {
    void onDownloadFailed(DownloadInfo downloadInfo, BaseException baseException, int i);
}
